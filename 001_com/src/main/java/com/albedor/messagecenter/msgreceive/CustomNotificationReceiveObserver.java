/*
 * Parses each custom notification's content as JSON, reads its integer "type" and runs at most one
 * branch for it. The branches open incoming video or voice call screens, show a call settlement
 * screen one second later, auto-dial a user through the router, and update chat frame, medal or
 * grade fields on the UserManager user info. Others open a medal dialog screen, post living info
 * on EventBus, or show a warning dialog on the foreground activity. Most branches ask
 * ActivityStatusHelper for the foreground activity, and the call branches also ask whether it
 * allows calls. Errors thrown while parsing or dispatching are caught and logged, so a bad payload
 * drops only that notification.
 */
package com.albedor.messagecenter.msgreceive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.albedor.messagecenter.bean.AgoraCallInfoData;
import com.albedor.messagecenter.bean.NormalTipDialogBean;
import com.albedor.messagecenter.event.MyLivingInfo;
import com.albedor.messagecenter.session.attachment.MiAvChatRefuseAttachment;
import com.albedor.messagecenter.util.ActivityStatusHelper;
import com.albedor.messagecenter.util.NavigationHelper;
import com.netease.nim.uikit.dict.CustomerNotificationMsgType;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.ChatFrameBean;
import com.albenix.usermanager.model.CustomMedalListBean;
import com.albenix.usermanager.model.NewMedalBean;
import com.albenix.usermanager.model.UserInfo;
import com.prirelia.tool.AppLogger;
import com.uikitguotang.uikit.dialog.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义透传消息接受监听类
 */
public class CustomNotificationReceiveObserver implements Observer<CustomNotification> {

    /**
     * Used only to reach the UserManager singleton and to launch the medal dialog screen.
     */
    private Context mContext;

    public CustomNotificationReceiveObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onEvent(CustomNotification customNotification) {
        if (customNotification == null) {
            return;
        }
        String content = customNotification.getContent();
        String sessionId = customNotification.getSessionId();
        try {
            // A parse failure, or a call on a missing nested object further down, throws and lands
            // in the catch at the bottom, so nothing is dispatched.
            JSONObject jsonObj = JSON.parseObject(content);
            if (!jsonObj.containsKey("type")) {
                return;
            }
            int type = jsonObj.getIntValue("type");
            // Branches that call methods on data need "data" to be a JSON object; the frame,
            // grade, medal, living and dialog branches instead re-read "data" from jsonObj as a
            // string and hand it to Gson.
            JSONObject data = jsonObj.getJSONObject("data");
            AppLogger.d("CustomNotification: " + jsonObj);
            if (type == CustomerNotificationMsgType.AVCHAT_INVITED_BY_API.getType()) {
                AgoraCallInfoData agoraCallInfoData = null;
                // The nested object carries its own "type", which picks video or voice, and a
                // "data" string holding the call info; without the inner "type" this branch does
                // nothing.
                if (data.containsKey("type")) {
                    if (data.containsKey("data")) {
                        String dataStr = data.getString("data");
                        agoraCallInfoData = new Gson().fromJson(dataStr, AgoraCallInfoData.class);
                    }
                    if (agoraCallInfoData == null) {
                        return;
                    }
                    // The check is made against the caller's accid from the call info, and the
                    // call screen is skipped silently when the current screen refuses calls.
                    boolean currentIsAllowCallVideoChat = ActivityStatusHelper.currentActivityIfAllowCallVideoChat(agoraCallInfoData.getYunxin_accid());
                    if (!currentIsAllowCallVideoChat) {
                        return;
                    }
                    Activity activity = ActivityStatusHelper.getCurrentShowActivity();
                    if (activity == null) {
                        return;
                    }
                    // Only AV_CHAT_TYPE_VIDEO opens the video screen; any other inner type value
                    // opens the voice screen.
                    if (data.getIntValue("type") == MiAvChatRefuseAttachment.AV_CHAT_TYPE_VIDEO) {
                        NavigationHelper.toReceiveP2PVideoChatActivity(activity, agoraCallInfoData);
                    } else {
                        NavigationHelper.toReceiveP2PVoiceChatActivity(activity, agoraCallInfoData);
                    }
                }
            } else if (type == CustomerNotificationMsgType.AVCHAT_SETTLEMENT_MONEY_BY_API.getType()) {
                String info = null;
                if (data.containsKey("data")) {
                    info = data.getString("data");
                    final String infoJson = info;
                    // The no-argument Handler posts to the calling thread's Looper, and the
                    // runnable runs one second later outside the try block, so its exceptions are
                    // not caught by the catch below; the foreground activity is looked up again at
                    // run time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = ActivityStatusHelper.getCurrentShowActivity();
                            if (activity == null) {
                                return;
                            }
                            // A "caller" of 1 opens the outgoing-call summary; a missing key
                            // (fastjson getIntValue gives 0) or any other value opens the
                            // incoming-call summary.
                            if (data.getIntValue("caller") == 1) {
                                NavigationHelper.toHangUpCallOutInfoActivity(activity, infoJson);
                            } else {
                                NavigationHelper.toHangUpCallInInfoActivity(activity, infoJson);
                            }
                        }
                    }, 1000);
                }
            } else if (type == CustomerNotificationMsgType.AVCHAT_AUTO_CALL.getType()) {
                if (data.containsKey("uid")) {
                    Activity showActivity = ActivityStatusHelper.getCurrentShowActivity();
                    if (showActivity == null) {
                        return;
                    }
                    // The permission check uses the notification's sessionId, while the number to
                    // dial comes from data "uid".
                    boolean currentIsAllowCallVideoChat = ActivityStatusHelper.currentActivityIfAllowCallVideoChat(sessionId);
                    if (!currentIsAllowCallVideoChat) {
                        return;
                    }
                    String accountId = data.getString("uid");
                    RouteRequest routeRequest = Router.getInstance()
                            .build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
                    routeRequest.withInt("type", 1);
                    // A non-numeric uid makes parseInt throw NumberFormatException, which the
                    // outer catch logs, so no call is placed; the route always carries type 1 and
                    // auto_type 2.
                    routeRequest.withInt("remote_uid", Integer.parseInt(accountId));
                    routeRequest.withInt("auto_type", 2);
                    routeRequest.navigation(showActivity);
                    AppLogger.d(data.toString() + "自动拨打");
                }
            } else if (type == CustomerNotificationMsgType.CHAT_FRAME.getType()) {
                if (jsonObj.containsKey("data")) {
                    String result = jsonObj.getString("data");
                    // The whole chat frame on the cached user info is replaced by the parsed
                    // object.
                    ChatFrameBean chatFrameBean = new Gson().fromJson(result, ChatFrameBean.class);
                    UserManager.getInstance(mContext)
                            .getUserInfo()
                            .setChat_frame(chatFrameBean);
                }
            } else if (type == CustomerNotificationMsgType.CHAT_MEDAL_STATUS.getType()) {
                if (data.containsKey("status")) {
                    int status = data.getIntValue("status");
                    // Status 1 with an "image" sets both the medal image and a NewMedalBean built
                    // from image2 and aspect_type, either of which may be null when absent; any
                    // other status, or status 1 without "image", clears both fields.
                    if (status == 1 && data.containsKey("image")) {
                        String image = data.getString("image");
                        String image2 = data.getString("image2");
                        String aspect_type = data.getString("aspect_type");
                        UserManager.getInstance(mContext)
                                .getUserInfo().setUser_medal(image);
                        UserManager.getInstance(mContext)
                                .getUserInfo().setUser_medal_info(new NewMedalBean(image2, aspect_type));
                    } else {
                        UserManager.getInstance(mContext)
                                .getUserInfo().setUser_medal("");
                        UserManager.getInstance(mContext)
                                .getUserInfo().setUser_medal_info(null);
                    }
                }
            } else if (type == CustomerNotificationMsgType.USER_LEVEL_UPDATE.getType()) {
                if (jsonObj.containsKey("data")) {
                    String result = jsonObj.getString("data");
                    UserInfo userInfo = new Gson().fromJson(result, UserInfo.class);
                    // Only non-empty grades overwrite the cached values, so a payload carrying
                    // just user_grade leaves the anchor grade as it was.
                    if (!TextUtils.isEmpty(userInfo.getAnchor_grade())) {
                        UserManager.getInstance(mContext)
                                .getUserInfo().setAnchor_grade(userInfo.getAnchor_grade());
                    }
                    if (!TextUtils.isEmpty(userInfo.getUser_grade())) {
                        UserManager.getInstance(mContext)
                                .getUserInfo().setUser_grade(userInfo.getUser_grade());
                    }
                }
            } else if (type == CustomerNotificationMsgType.CHAT_GET_MEDAL.getType()) {
                // Unlike its neighbours, this branch reads "data" without a presence check, and it
                // launches from mContext rather than from the foreground activity.
                String dataStr = jsonObj.getString("data");
                CustomMedalListBean customMedalListBean = new Gson().fromJson(dataStr, CustomMedalListBean.class);
                NavigationHelper.toGlobalMedalDialogActivity(mContext, customMedalListBean);
            } else if (type == CustomerNotificationMsgType.MAIN_LIVING_TOP.getType()) {
                if (jsonObj.containsKey("data")) {
                    String dataStr = jsonObj.getString("data");
                    MyLivingInfo myLivingInfo = new Gson().fromJson(dataStr, MyLivingInfo.class);
                    // The event is posted only when the anchor list exists and has at least one
                    // entry; subscribers receive the MyLivingInfo object itself.
                    if (myLivingInfo == null) {
                        return;
                    }
                    if (myLivingInfo.getAnchor() == null) {
                        return;
                    }
                    if (myLivingInfo.getAnchor().size() <= 0) {
                        return;
                    }
                    EventBus.getDefault().post(myLivingInfo);
                }
            } else if (type == CustomerNotificationMsgType.APP_NORMAL_POP_DIALOG.getType()) {
                if (jsonObj.containsKey("data")) {
                    String result = jsonObj.getString("data");
                    NormalTipDialogBean normalTipDialog = new Gson().fromJson(result, NormalTipDialogBean.class);
                    // The dialog is attached to whichever activity is in front at this moment; its
                    // title and button text are fixed, and only the message comes from the
                    // payload.
                    ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(ActivityStatusHelper.getCurrentShowActivity());
                    dialog.setTitle("违规提醒");
                    dialog.setMessage(normalTipDialog.getContent());
                    dialog.setPositiveText("我知道了");
                    dialog.setGravity(Gravity.CENTER);
                    // Both handlers are empty, so a click does nothing beyond what ConfirmDialog
                    // itself does.
                    dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onPosClick() {

                        }

                        @Override
                        public void onNegClick() {

                        }
                    });
                    // Asks the builder for a non-cancelable dialog before creating and showing it.
                    dialog.setCancelable(false);
                    final Dialog builder = dialog.create();
                    builder.show();
                }
            }
        } catch (Exception e) {
            // Only the class name and the exception text are logged; the notification is not
            // retried.
            AppLogger.e(CustomNotificationReceiveObserver.class.getSimpleName(), e.toString());
        }
    }
}
