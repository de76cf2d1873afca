/*
 * Runnable posted to the manager's handler that delivers one onUserJoined event for a user id, so
 * the listener runs on the handler's thread.
 */
package com.netease.nimlib.avchat;

final class AVChatManager$14$1 implements Runnable {

    final long userId;
    final AVChatManager$14 observer;

    AVChatManager$14$1(AVChatManager$14 observer, long userId) {
        this.observer = observer;
        this.userId = userId;
    }

    public final void run() {
        // The listener is read when the runnable runs, not when it was posted, so if it is null by
        // then the event is dropped.
        if (this.observer.manager.userJoinedListener != null) {
            this.observer.manager.userJoinedListener.onUserJoined(this.userId);
        }
    }
}
