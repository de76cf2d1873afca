/*
 * Callback for the outgoing-call request that turns the server's AVChatInfo into a joined media
 * channel, unless the caller hung up in the meantime. Failure and exception both reset the call
 * state before the code or exception reaches the user callback. On success the info is prepared
 * and tagged with the call type and account captured at construction, then the channel is joined.
 * A successful join starts the heartbeat, records the chat id and reports the info. A failed join
 * cleans up the chat and reports -1, while a refused preparation reports 9.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

final class AVChatManager$1 implements RequestCallback<AVChatInfo> {

    /**
     * Call parameters captured when the request was made; type and account are copied into the
     * returned info on success.
     */
    final AVChatCallback callback;
    final AVChatType type;
    final String account;
    final AVChatManager manager;

    AVChatManager$1(AVChatManager manager, AVChatCallback callback, AVChatType type, String account) {
        this.manager = manager;
        this.callback = callback;
        this.type = type;
        this.account = account;
    }

    public final void onFailed(int code) {
        AVChatManager.resetCallState(this.manager);
        AVChatManager.callbackFailed(this.callback, code);
        LogUtil.info("AVChatManager", "call failed " + code);
    }

    public final void onException(Throwable exception) {
        AVChatManager.resetCallState(this.manager);
        AVChatManager.callbackException(this.callback, exception);
        LogUtil.info("AVChatManager", "call ex " + exception.getMessage());
    }

    public final void onSuccess(AVChatInfo info) {
        AVChatInfo param = (AVChatInfo) info;
        LogUtil.info("AVChatManager", "call2 onSuccess");
        // A null currentChat means the call was hung up while the request was in flight, so the
        // response is dropped and the user callback never hears back.
        if (this.manager.currentChat == null) {
            LogUtil.info("AVChatManager", "User has hangup");
        } else {
            // The call state is reset before every remaining path; with a null info only a log
            // line follows and the callback gets no result.
            AVChatManager.resetCallState(this.manager);
            if (param == null) {
                LogUtil.info("AVChatManager", "call2 onSuccess\uff0cbut info is null");
            } else {
                final boolean prepareChatInfoSuccess = AVChatManager.prepareChatInfo(this.manager,  param);
                if (prepareChatInfoSuccess) {
                    param.setChatType(this.type);
                    param.setAccount(this.account);
                    boolean joinSuccess = this.manager.joinChannel();
                    LogUtil.info("AVChatManager", "joinChannel " + joinSuccess);
                    if (joinSuccess) {
                        AVChatManager.onJoinedChannel(this.manager);
                        // The heartbeat and chat id are set only after a successful join, and the
                        // caller is told of success last.
                        AVChatManager.startHeartbeat(this.manager);
                        AVChatManager.setCurrentChatId(this.manager, param.getChatId());
                        AVChatManager.callbackSuccess(this.callback, param);
                        LogUtil.info("AVChatManager", "call success");
                    } else {
                        AVChatManager.cleanupChat(this.manager, param.getChatId());
                        AVChatManager.callbackFailed(this.callback, -1);
                        LogUtil.info("AVChatManager", "call startEngine failed");
                    }
                } else {
                    // 9 is the code reported when prepareChatInfo refuses, logged as busy.
                    AVChatManager.callbackFailed(this.callback, 9);
                    LogUtil.info("AVChatManager", "call2 failed\uff0cbusy");
                }
            }
        }
    }
}
