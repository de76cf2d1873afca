/*
 * Callback for accepting an incoming call. A failure or exception from the accept request cleans
 * up the chat for the captured chat id, then passes the code or exception to the user callback. On
 * success the captured info is prepared and the channel joined. A successful join is reported with
 * a null result. A failed join cleans up and reports -1, and a refused preparation reports 9
 * without cleanup.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

final class AVChatManager$9 implements RequestCallback<Void> {

    final AVChatInfo info;
    final AVChatCallback callback;
    final long chatId;
    final AVChatManager manager;

    AVChatManager$9(AVChatManager manager, AVChatInfo info, AVChatCallback callback, long chatId) {
        this.manager = manager;
        this.info = info;
        this.callback = callback;
        this.chatId = chatId;
    }

    public final void onFailed(int code) {
        AVChatManager.cleanupChat(this.manager, this.chatId);
        AVChatManager.callbackFailed(this.callback, code);
        LogUtil.info("AVChatManager", "accept failed " + code);
    }

    public final void onException(Throwable exception) {
        AVChatManager.cleanupChat(this.manager, this.chatId);
        AVChatManager.callbackException(this.callback, exception);
        LogUtil.info("AVChatManager", "accept exception " + exception.getMessage());
    }

    /**
     * The response is Void, so everything the join needs comes from the info captured at
     * construction.
     */
    public final void onSuccess(Void param) {
        if (!AVChatManager.prepareChatInfo(this.manager, this.info)) {
            AVChatManager.callbackFailed(this.callback, 9);
            LogUtil.error("AVChatManager", "accept2 chat failed!");
        } else {
            // No heartbeat or onJoinedChannel call follows the join on this path.
            boolean joinSuccess = this.manager.joinChannel();
            LogUtil.info("AVChatManager", "joinChannel " + joinSuccess);
            if (joinSuccess) {
                AVChatManager.callbackSuccess(this.callback, null);
                LogUtil.info("AVChatManager", "accept success");
            } else {
                AVChatManager.cleanupChat(this.manager, this.chatId);
                AVChatManager.callbackFailed(this.callback, -1);
                LogUtil.info("AVChatManager", "accept failed");
            }
        }
    }
}
