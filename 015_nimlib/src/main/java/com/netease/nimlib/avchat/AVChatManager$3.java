/*
 * Observer for a hang-up notification: the chat named by the event is cleaned up first, then the
 * hang-up observers receive the event.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;

final class AVChatManager$3 implements Observer<AVChatCommonEvent> {

    final AVChatManager manager;

    AVChatManager$3(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onEvent(Object info) {
        AVChatCommonEvent param = (AVChatCommonEvent) info;
        AVChatManager.cleanupChat(this.manager, param.getChatId());
        AVChatManager.notifyObservers(this.manager.hangupObservers, param);
        LogUtil.info("AVChatManager", "received hang up notification");
    }
}
