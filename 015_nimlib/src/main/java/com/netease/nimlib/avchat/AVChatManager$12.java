/*
 * Callback for the join-room request, parallel to the call callback but working on currentRoom and
 * resetRoomState, and storing the account as the room account. A response that arrives after
 * currentRoom was cleared is ignored, and the callback is not invoked. Otherwise the info is
 * prepared and the channel joined. The callback then gets the info on success, -1 when the join
 * fails, or 9 when preparation is refused. No heartbeat or chat id is set here, and a failed join
 * does not clean up the chat.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

final class AVChatManager$12 implements RequestCallback<AVChatInfo> {

    final AVChatCallback callback;
    final AVChatType type;
    final String account;
    final AVChatManager manager;

    AVChatManager$12(AVChatManager manager, AVChatCallback callback, AVChatType type, String account) {
        this.manager = manager;
        this.callback = callback;
        this.type = type;
        this.account = account;
    }

    public final void onFailed(int code) {
        AVChatManager.resetRoomState(this.manager);
        AVChatManager.callbackFailed(this.callback, code);
        LogUtil.info("AVChatManager", "joinRoom2 failed " + code);
    }

    public final void onException(Throwable exception) {
        AVChatManager.resetRoomState(this.manager);
        AVChatManager.callbackException(this.callback, exception);
        LogUtil.error("AVChatManager", "joinRoom2 failed " + exception.getMessage());
    }

    public final void onSuccess(AVChatInfo info) {
        AVChatInfo param = (AVChatInfo) info;
        LogUtil.info("AVChatManager", "joinRoom2 onSuccess");
        // A null currentRoom means the user left before the response arrived; nothing else runs.
        if (this.manager.currentRoom == null) {
            LogUtil.info("AVChatManager", "User has leave room");
        } else {
            AVChatManager.resetRoomState(this.manager);
            if (AVChatManager.prepareChatInfo(this.manager, param)) {
                param.setChatType(this.type);
                param.setRoomAccount(this.account);
                if (this.manager.joinChannel()) {
                    AVChatManager.onJoinedChannel(this.manager);
                    AVChatManager.callbackSuccess(this.callback, param);
                    LogUtil.info("AVChatManager", "joinRoom2 success");
                } else {
                    AVChatManager.callbackFailed(this.callback, -1);
                    LogUtil.info("AVChatManager", "joinRoom2 failed");
                }
            } else {
                AVChatManager.callbackFailed(this.callback, 9);
                LogUtil.info("AVChatManager", "joinRoom2 failed");
            }
        }
    }
}
