/*
 * Wraps each MsgApiService request in the same threading so callers can subscribe from the UI and
 * touch views in their callbacks. Every public method gets the service through service(), calls
 * the matching endpoint and passes the result through onMain. Nothing is sent until someone
 * subscribes. Arguments pass through unchanged, except in postSendGift, which turns its boolean
 * into 1 or 0.
 */
package com.albedor.messagecenter.api;

import com.albedor.messagecenter.bean.GetGentryListRespBean;
import com.albedor.messagecenter.bean.GetNearbyListRespBean;
import com.albedor.messagecenter.bean.IsLiveStatusBean;
import com.albedor.messagecenter.bean.LiveRoomBannerBean;
import com.albedor.messagecenter.bean.MsgEmptyBean;
import com.albedor.messagecenter.bean.OneGiftData;
import com.albedor.messagecenter.bean.PayPrivatePhoto;
import com.albedor.messagecenter.bean.PayPrivateVideo;
import com.albedor.messagecenter.bean.PrivatePhotoPriceData;
import com.albedor.messagecenter.bean.SayHellow;
import com.albedor.messagecenter.bean.SecretResult;
import com.albedor.messagecenter.bean.resp.GetInteractionMessageItemResp;
import com.albedor.messagecenter.bean.resp.GiftListResp;
import com.albedor.messagecenter.bean.resp.SendGiftResp;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;
import com.albenix.usermanager.model.GetUserDynamicDataRespBean;
import com.albenix.usermanager.model.RecommendVideo;
import com.networkguotang.network.ApiClient;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Static entry points for the message-center requests: each runs on the io threads and answers on
 * the main thread, with the server's envelope as it came.
 */
public class MsgApi {

    /**
     * Called afresh by every request method, so each call uses the service that ApiClient's
     * current instance creates at that moment.
     */
    private static MsgApiService service() {
        return ApiClient.getInstance().create(MsgApiService.class);
    }

    /**
     * subscribeOn(io) runs the network call and parsing on the io pool. observeOn(main) delivers
     * onNext and onError on the Android main thread, where view updates are allowed.
     */
    private static <T> Observable<T> onMain(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<LiveRoomBannerBean>> getMsgCenterBanner() {
        return onMain(service().getMsgCenterBanner());
    }

    /**
     * The page number goes out unchanged as the page query parameter.
     */
    public static Observable<BaseNewRespBean<GetNearbyListRespBean>> getNearbyList(long page) {
        return onMain(service().getNearbyList(page));
    }

    public static Observable<BaseNewRespBean<SecretResult>> getSecretList(long page) {
        return onMain(service().getSecretList(page));
    }

    /**
     * The payload is typed Void, so a subscriber gets only the envelope and no usable data.
     */
    public static Observable<BaseNewRespBean<Void>> setRemark(String uid, String remark) {
        return onMain(service().setRemark(uid, remark));
    }

    /**
     * The game list and the gentry list below share the same item type, GentryData, and the same
     * paging.
     */
    public static Observable<BaseNewRespBean<List<GetGentryListRespBean.GentryData>>> getGameList(long page) {
        return onMain(service().getGameList(page));
    }

    public static Observable<BaseNewRespBean<List<GetGentryListRespBean.GentryData>>> getGentryList(long page) {
        return onMain(service().getGentryList(page));
    }

    /** 1 turns auto-calling on, 2 off. */
    public static Observable<BaseNewRespBean<MsgEmptyBean>> switchAutoCall(int status) {
        // The status value is sent unchanged, so only 1 or 2 has a meaning the docs above give.
        return onMain(service().switchAutoCall(status));
    }

    /** Has the server invite the user (by app user id) to a call: 1 video, 2 voice. */
    public static Observable<BaseNewRespBean<Void>> sendInviteAVChatMsg(int type, String uid) {
        // type and uid are sent as the form fields type and uid.
        return onMain(service().sendInviteAVChatMsg(type, uid));
    }

    public static Observable<BaseNewRespBean<SayHellow>> fastSayHello() {
        return onMain(service().fastSayHello());
    }

    public static Observable<BaseNewRespBean<List<GetInteractionMessageItemResp.InteractionMessageItem>>> getInteractionList(int page) {
        return onMain(service().getInteractionList(page));
    }

    /**
     * Delegates to cleanInteractionList. Unlike most requests here, the result is the BaseRespBean
     * envelope with no typed payload.
     */
    public static Observable<BaseRespBean> clenInteractionList() {
        return onMain(service().cleanInteractionList());
    }

    /**
     * Marks one interaction message read by its id.
     */
    public static Observable<BaseNewRespBean<Void>> readInteractionById(int id) {
        return onMain(service().readInteraction(id));
    }

    /**
     * The result is GetUserDynamicDataRespBean itself, not wrapped in BaseNewRespBean. The
     * argument goes out as post_id.
     */
    public static Observable<GetUserDynamicDataRespBean> getMyDynamicList(int postId) {
        return onMain(service().getMyDynamicList(postId));
    }

    public static Observable<BaseNewRespBean<List<RecommendVideo>>> getRecommendVideoList(int postId) {
        // The post id is sent as post_id and the reply is a list of RecommendVideo.
        return onMain(service().getRecommendVideoList(postId));
    }

    public static Observable<BaseNewRespBean<IsLiveStatusBean>> isLiveStatus(String uid) {
        return onMain(service().isLiveStatus(uid));
    }

    /** residence 1: the message center's gifts; 2: the live room's. */
    public static Observable<BaseNewRespBean<GiftListResp>> getGiftInfoList(int residence) {
        // Only 1 and 2 have a meaning the docs above give; any other number is still sent as is.
        return onMain(service().getGiftInfoList(residence));
    }

    public static Observable<BaseNewRespBean<OneGiftData>> getGiftInfo(int giftId, int giftNum) {
        // giftId and giftNum go out as gift_id and gift_num.
        return onMain(service().getGiftInfo(giftId, giftNum));
    }

    /** sendType 1 sends from the user's bag; number is the count picked. */
    public static Observable<BaseNewRespBean<SendGiftResp>> postSendGift(int sendType, int giftId, String toAccid, String number,
                                                                        boolean isLive) {
        // isLive becomes the is_live field: true sends 1, false sends 0. number is sent as the
        // gift_num string without parsing.
        return onMain(service().postSendGift(sendType, giftId, toAccid, number, isLive ? 1 : 0));
    }

    /** A goddess asks the other user for the gift. */
    public static Observable<BaseNewRespBean> postRequestGift(int giftId, String toAccid, String number) {
        // Returns the raw BaseNewRespBean, so the payload has no declared type.
        return onMain(service().postRequestGift(giftId, toAccid, number));
    }

    public static Observable<BaseNewRespBean<PrivatePhotoPriceData>> getPrivatePhotoPrice() {
        return onMain(service().getPrivatePhotoPrice());
    }

    public static Observable<BaseNewRespBean<PayPrivatePhoto>> payPrivatePhotoPrice(String price, String fromAccid) {
        // The price is sent as the string it came in, with from_accid naming the other account.
        return onMain(service().payPrivatePhotoPrice(price, fromAccid));
    }

    public static Observable<BaseNewRespBean<PayPrivateVideo>> payPrivateVideoPrice(String price, String fromAccid) {
        // Same shape as the photo payment, against the video payment endpoint.
        return onMain(service().payPrivateVideoPrice(price, fromAccid));
    }
}
