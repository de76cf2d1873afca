/*
 * Callback for the keep-calling notification request. A successful response while a chat is
 * current sends its data through keepCallingSender, then schedules keepCallingRunnable again after
 * 5000 ms to keep the loop going. An unsuccessful response removes the pending runnable, which
 * ends the loop. Failures and exceptions do nothing.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;

final class AVChatManager$6 implements RequestCallback<AVChatNotifyResponse> {

    final AVChatManager manager;

    AVChatManager$6(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onFailed(int code) {}

    public final void onException(Throwable exception) {}

    public final void onSuccess(AVChatNotifyResponse response) {
        AVChatNotifyResponse param = (AVChatNotifyResponse) response;
        // The string describes the case with no current chat; when the check fails nothing is sent
        // or rescheduled.
        if (AVChatManager.checkChatInfo(this.manager, "current chat info is null when send keep calling notify has response")) {
            if (param.isSuccess()) {
                this.manager.keepCallingSender.send(param.getData());
                this.manager.handler.postDelayed(this.manager.keepCallingRunnable, 5000);
            } else {
                this.manager.handler.removeCallbacks(this.manager.keepCallingRunnable);
            }
        }
    }
}
