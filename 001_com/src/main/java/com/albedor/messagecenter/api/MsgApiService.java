/*
 * Declares the HTTP endpoints behind MsgApi through Retrofit annotations. GET methods send their
 * arguments as query parameters, and POST methods with arguments send them as form-encoded fields
 * under the server's names. Each method returns an RxJava Observable of the parsed body, mostly
 * inside BaseNewRespBean. The dynamic-detail and interaction-clean calls use other envelopes.
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has.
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

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's message-center, chat and gift requests.
 */
public interface MsgApiService {

    /**
     * Takes no parameters; the reply is the banner data that MsgCenterPresenter shows.
     */
    @GET("/v1/message/banner")
    Observable<BaseNewRespBean<LiveRoomBannerBean>> getMsgCenterBanner();

    @GET("/v1/message/nearby-list")
    Observable<BaseNewRespBean<GetNearbyListRespBean>> getNearbyList(@Query("page") long page);

    @GET("/v1/message/secret-list")
    Observable<BaseNewRespBean<SecretResult>> getSecretList(@Query("page") long page);

    /**
     * Fields are sent as an application/x-www-form-urlencoded body. A null remark is omitted
     * instead of sent empty.
     */
    @POST("/v1/message/remark")
    @FormUrlEncoded
    Observable<BaseNewRespBean<Void>> setRemark(@Field("uid") String uid, @Field("remark") String remark);

    @GET("/v1/message/game-list")
    Observable<BaseNewRespBean<List<GetGentryListRespBean.GentryData>>> getGameList(@Query("page") long page);

    /**
     * Uses the same item type as game-list above, so both lists bind to one model.
     */
    @GET("/v1/message/gentry-list")
    Observable<BaseNewRespBean<List<GetGentryListRespBean.GentryData>>> getGentryList(@Query("page") long page);

    /**
     * status is sent as a decimal form field.
     */
    @POST("/v1/message/auto-call")
    @FormUrlEncoded
    Observable<BaseNewRespBean<MsgEmptyBean>> switchAutoCall(@Field("status") int status);

    @POST("/v1/message/call-invite")
    @FormUrlEncoded
    Observable<BaseNewRespBean<Void>> sendInviteAVChatMsg(@Field("type") int type, @Field("uid") String uid);

    /**
     * Takes no parameters; the reply holds the two greeting lists.
     */
    @GET("/v1/message/say-hello")
    Observable<BaseNewRespBean<SayHellow>> fastSayHello();

    /**
     * The page here is an int where the other lists take a long; both are sent as decimal text.
     */
    @GET("/v1/interaction/list")
    Observable<BaseNewRespBean<List<GetInteractionMessageItemResp.InteractionMessageItem>>> getInteractionList(@Query("page") int page);

    @POST("/v1/interaction/clean")
    Observable<BaseRespBean> cleanInteractionList();

    @POST("/v1/interaction/read")
    @FormUrlEncoded
    Observable<BaseNewRespBean<Void>> readInteraction(@Field("id") int id);

    /**
     * The only endpoint here whose reply type is not an envelope class.
     */
    @GET("/v1/dynamic/detail")
    Observable<GetUserDynamicDataRespBean> getMyDynamicList(@Query("post_id") int postId);

    @GET("/v1/dynamic/video")
    Observable<BaseNewRespBean<List<RecommendVideo>>> getRecommendVideoList(@Query("post_id") int postId);

    /**
     * A null uid leaves the query parameter out entirely.
     */
    @GET("/v1/live/status")
    Observable<BaseNewRespBean<IsLiveStatusBean>> isLiveStatus(@Query("uid") String uid);

    @GET("/v1/gift/list")
    Observable<BaseNewRespBean<GiftListResp>> getGiftInfoList(@Query("residence") int residence);

    /**
     * Both numbers are sent as query parameters.
     */
    @GET("/v1/gift/info")
    Observable<BaseNewRespBean<OneGiftData>> getGiftInfo(@Query("gift_id") int giftId, @Query("gift_num") int giftNum);

    /**
     * gift_num is a String and is_live an int, as MsgApi passes them.
     */
    @POST("/v1/gift/send")
    @FormUrlEncoded
    Observable<BaseNewRespBean<SendGiftResp>> postSendGift(@Field("send_type") int sendType, @Field("gift_id") int giftId,
                                                           @Field("to_accid") String toAccid, @Field("gift_num") String giftNum,
                                                           @Field("is_live") int isLive);

    /**
     * The raw BaseNewRespBean leaves the payload untyped.
     */
    @POST("/v1/gift/request")
    @FormUrlEncoded
    Observable<BaseNewRespBean> postRequestGift(@Field("gift_id") int giftId, @Field("to_accid") String toAccid,
                                                @Field("gift_num") String giftNum);

    /**
     * Takes no parameters; the reply is the price data for private photos.
     */
    @GET("/v1/private/photo-price")
    Observable<BaseNewRespBean<PrivatePhotoPriceData>> getPrivatePhotoPrice();

    /**
     * The price goes out as text, so its format is whatever the caller passed.
     */
    @POST("/v1/private/pay-photo")
    @FormUrlEncoded
    Observable<BaseNewRespBean<PayPrivatePhoto>> payPrivatePhotoPrice(@Field("price") String price, @Field("from_accid") String fromAccid);

    /**
     * Mirrors pay-photo, with the same two fields.
     */
    @POST("/v1/private/pay-video")
    @FormUrlEncoded
    Observable<BaseNewRespBean<PayPrivateVideo>> payPrivateVideoPrice(@Field("price") String price, @Field("from_accid") String fromAccid);
}
