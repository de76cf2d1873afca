/*
 * Audio or video call action that opens the peer-to-peer call page directly. A click first checks
 * network availability and shows a toast when offline. Otherwise it maps the call type to a route
 * code, looks up the peer's NIM user info by session account, and routes with the type and the
 * numeric "user_id". Unlike the other call action it sends no invite, reports no event and passes
 * no "from" or "attach".
 */
package com.albedor.messagecenter.session.action;

import com.albedor.messagecenter.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.alvetix.router.model.RouteRequest;
import com.alvetix.router.Router;

/**
 * 音视频聊天
 */
public class NewCallAVChatAction extends BaseAction {

    private AVChatType avChatType;
    public NewCallAVChatAction(AVChatType avChatType) {
        // AUDIO picks the audio icon and label; any other type picks the video ones.
        super(avChatType == AVChatType.AUDIO ? R.drawable.msgcenter_plus_audio_chat_selector : R.drawable.msgcenter_plus_video_chat_selector,
              avChatType == AVChatType.AUDIO ? R.string.msgcenter_input_panel_audio_call : R.string.msgcenter_input_panel_video_call);
        this.avChatType = avChatType;
    }


    @Override
    public void onClick() {
        // Offline clicks stop here with a toast, before any user lookup.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showToastRes(getActivity(), R.string.network_is_not_available);
            return;
        }
        startAudioVideoCall(avChatType);
    }

    public void startAudioVideoCall(AVChatType type) {
        int mType = 0;
        // VIDEO gives 1 and any other type gives 2.
        if (type == AVChatType.VIDEO) {
            mType = 1;
        } else {
            mType = 2;
        }
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(getAccount());
        // No call page opens when the peer's user info is not available.
        if (userInfo == null) {
            return;
        }
        // The peer id is the integer stored under "user_id" in the user info's extension map.
        int user_id = (int) userInfo.getExtensionMap().get("user_id");

        get_avchat_call_info(mType,user_id);
    }

    /**
     * 通过路由打开音视频聊天页面
     * @param type 1:视频，2:语音
     * @param remote_uid 对方用户id
     */
    private void get_avchat_call_info(int type,int remote_uid){
        // Same call route as the other call action, but only "type" and "remote_uid" are set.
        RouteRequest RouterApi = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
        RouterApi.putValue("type", type);
        RouterApi.putValue("remote_uid", remote_uid);
        RouterApi.open(getActivity());
    }
}
