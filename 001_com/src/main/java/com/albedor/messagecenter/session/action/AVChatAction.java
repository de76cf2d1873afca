/*
 * Input-panel action for starting an audio or video call with the session's peer. On each click it
 * reads the current user's isGoddess flag from UserManager. If the flag is set, it sends an invite
 * through MsgApi and opens nothing. Otherwise it reports an analytics action event and opens the
 * call page through the router, passing that event's page id as "attach". Both paths look up the
 * peer's NIM user info by the session account, read the numeric "user_id" from its extension map,
 * and stop early when no user info is returned.
 */
package com.albedor.messagecenter.session.action;

import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.albenix.usermanager.UserManager;
import com.prirelia.tool.ToastUtil;

import analytics.event.core.EventReporter;
import analytics.event.core.model.EventType;
import analytics.event.core.model.PageEvent;

/**
 * 音视频聊天
 */
public class AVChatAction extends BaseAction {

    /**
     * Fixed at construction; it picks the icon and label and the type code sent on click.
     */
    private AVChatType avChatType;
    /**
     * Overwritten on every click before it is read, so it always holds the flag as of the latest
     * click.
     */
    private boolean isGoddess;

    public AVChatAction(AVChatType avChatType) {
        // AUDIO picks the audio icon and label; any other type, VIDEO included, picks the video
        // ones.
        super(avChatType == AVChatType.AUDIO ? R.drawable.msgcenter_plus_audio_chat_selector : R.drawable.msgcenter_plus_video_chat_selector,
                avChatType == AVChatType.AUDIO ? R.string.msgcenter_input_panel_audio_call : R.string.msgcenter_input_panel_video_call);
        this.avChatType = avChatType;
    }

    private void sendInviteAVChatMsg() {

        // Invite code: a type value of 1 becomes 2, and any other value becomes 1.
        int mType = avChatType.getValue() == 1 ? 2 : 1;
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(getAccount());
        // With no user info for the account, no request is sent and nothing is shown.
        if (userInfo == null) {
            return;
        }
        // The peer id goes to the server as the decimal string of the Integer stored under
        // "user_id", for example 1024 becomes "1024".
        MsgApi.sendInviteAVChatMsg(mType, String.valueOf(((Integer) userInfo.getExtensionMap().get("user_id")).intValue()))//
                .compose(RxSchedulers.applySchedulers())//
                .subscribe(new BaseObserver<Void>(null) {//
                    // On failure the server message is passed to ToastUtil.showToast with
                    // the current activity. A success returns no data and does nothing.
                    public void handleException(Throwable e, String code, String msg) {
                        ToastUtil.showToast(getActivity(), msg);
                    }

                    @Override
                    public void handleResult(Void data) {

                    }
                });

    }

    @Override
    public void onClick() {
        isGoddess = UserManager.getInstance(getActivity()).getUserInfo().isGoddess();
        if (isGoddess) {
            sendInviteAVChatMsg();
            return;
        }
        // VIDEO reports ltyspclick and passes its page id; every other type reports ltyyyclick, so
        // the event and the attach value always match.
        if (avChatType == AVChatType.VIDEO) {
            EventReporter.report(EventType.Action, PageEvent.xx_xx_ltyspclick);
            startAudioVideoCall(avChatType, PageEvent.xx_xx_ltyspclick.getPageId());
        } else {
            EventReporter.report(EventType.Action, PageEvent.xx_x_ltyyyclick);
            startAudioVideoCall(avChatType, PageEvent.xx_x_ltyyyclick.getPageId());
        }
    }

    public void startAudioVideoCall(AVChatType type, String attach) {
        // VIDEO gives 1 and any other type gives 2, matching the codes noted on the "type" route
        // value.
        int mType = 0;
        if (type == AVChatType.VIDEO) {
            mType = 1;
        } else {
            mType = 2;
        }
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(getAccount());
        // Nothing is opened when the peer's user info is not available.
        if (userInfo != null) {
            int user_id = (int) userInfo.getExtensionMap().get("user_id");
            com.alvetix.router.model.RouteRequest RouterApi = com.alvetix.router.Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
            RouterApi.putValue("type", mType);//1:视频，2:语音
            // "from" is always 1 on this path.
            RouterApi.putValue("from", 1);
            RouterApi.putValue("attach", attach);
            RouterApi.putValue("remote_uid", user_id);
            RouterApi.open(getActivity());
        }
    }
}
