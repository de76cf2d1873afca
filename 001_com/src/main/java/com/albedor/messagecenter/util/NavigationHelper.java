/*
 * Opens app screens on request. Most methods build a RouteRequest from a fixed route URI through
 * Router, attach extras under fixed string keys, and call navigation with the caller's Context.
 * The two picture viewers skip the router and call the target activity's static start method
 * instead. The class keeps no state, so the methods can be called in any order from anywhere that
 * holds a Context.
 */
package com.albedor.messagecenter.util;

import android.content.Context;
import android.content.Intent;

import com.albedor.messagecenter.bean.AgoraCallInfoData;
import com.albedor.messagecenter.business.session.WatchSnapChatPictureActivity2;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.alvetix.router.model.RouteRequest;
import com.alvetix.router.Router;
import com.albenix.usermanager.model.CustomMedalListBean;
import com.albenix.usermanager.model.GetUserDynamicDataRespBean;
import com.albenix.usermanager.model.RecommendVideo;

import java.util.ArrayList;

/**
 *   导航工具类
 */

public class NavigationHelper {

    /**
     * Both hang-up methods put the caller's string under the key "data" and pass
     * Intent.FLAG_ACTIVITY_CLEAR_TOP to the route. Under Android's rules, that flag reuses an
     * instance of the target already in the task and closes the screens above it rather than
     * stacking a new copy. No other method here sets a flag.
     */
    public static void toHangUpCallInInfoActivity(Context context, String data) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/hang_up_by_call_in");
        postcard.putExtra("data", data);
        postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        postcard.navigation(context);
    }

    /**
     * This matches toHangUpCallInInfoActivity except for the route path, so a change to the extras
     * or flags in one likely belongs in the other.
     */
    public static void toHangUpCallOutInfoActivity(Context context, String data) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/hang_up_by_call_out");
        postcard.putExtra("data", data);
        postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        postcard.navigation(context);
    }

    /**
     * The user id travels under "user_im_id", not under "uid" as in toUserHomepageActivity. Keys
     * are matched by exact string, so each route keeps its own name.
     */
    public static void toP2PSessionActivity(Context context, String userId) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/message_center/p2p_session_chat");
        postcard.putExtra("user_im_id", userId);
        postcard.navigation(context);
    }

    /**
     * page and index go in as ints, and the list goes in whole under "ARRAYLIST". Nothing here
     * checks that index falls inside listBeans, so an empty list with index 0 is forwarded as it
     * is.
     */
    public static void toVideoListShow(Context context,
                                       ArrayList<RecommendVideo> listBeans,
                                       int page, int index) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/discover/voide_list_show");
        postcard.putExtra("page", page);
        postcard.putExtra("index", index);
        postcard.putExtra("ARRAYLIST", listBeans);
        postcard.navigation(context);
    }

    /**
     * Video and voice share one route and differ only in the "type" extra: 1 here and 0 in
     * toReceiveP2PVoiceChatActivity. That number is the only value that tells the two requests
     * apart.
     */
    public static void toReceiveP2PVideoChatActivity(Context context, AgoraCallInfoData agoraCallInfoData) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/receive_p2p_av_chat");
        postcard.putExtra("type", 1);
        postcard.putExtra("receive_call_info_data", agoraCallInfoData);
        postcard.navigation(context);
    }

    public static void toReceiveP2PVoiceChatActivity(Context context, AgoraCallInfoData agoraCallInfoData) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/receive_p2p_av_chat");
        postcard.putExtra("type", 0);
        postcard.putExtra("receive_call_info_data", agoraCallInfoData);
        postcard.navigation(context);
    }

    /**
     * Unlike the receive methods, the caller picks type here. extString is stored under "call_ext"
     * rather than under its parameter name.
     */
    public static void toGoddessInvitationActivityIndex(Context context, int type, String from_yunxin_accid, String extString) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/goddess_invitation");
        postcard.putExtra("type", type);
        postcard.putExtra("from_yunxin_accid", from_yunxin_accid);
        postcard.putExtra("call_ext", extString);
        postcard.navigation(context);
    }

    public static void toGlobalMedalDialogActivity(Context context, CustomMedalListBean customMedalListBean) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/global_medal_dialog");
        postcard.putExtra("data", customMedalListBean);
        postcard.navigation(context);
    }

    /**
     * This bypasses the router. The activity's own start method builds the launch, so no route URI
     * or extra key is involved.
     */
    public static void toWatchSnapChatPictureActivity2(Context context, IMMessage message) {
        WatchSnapChatPictureActivity2.start(context, message);
    }

    /**
     * All three ints pass through unchanged. Only the id travels with this route, with no data
     * object attached.
     */
    public static void toDynamicImageShow(Context context, int index, int type, int id) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/discover/dynamic_image_show");
        postcard.putExtra("index", index);
        postcard.putExtra("type", type);
        postcard.putExtra("id", id);
        postcard.navigation(context);
    }

    public static void toVideoShow(Context context, GetUserDynamicDataRespBean.UserDynamicData userDynamicData,int type) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/discover/dynamic_voide_show");
        postcard.putExtra("type", type);
        postcard.putExtra("data",userDynamicData);
        postcard.navigation(context);
    }

    /**
     * This uses the same direct-start pattern as toWatchSnapChatPictureActivity2, but with
     * WatchMessagePictureActivity.
     */
    public static void toWatchMessagePictureActivity(Context context, IMMessage message) {
        WatchMessagePictureActivity.start(context, message);
    }

    public static void toUserHomepageActivity(Context context,String uid) {
        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/user_info/personal_center");
        postcard.putExtra("uid", uid);
        postcard.navigation(context);
    }
}
