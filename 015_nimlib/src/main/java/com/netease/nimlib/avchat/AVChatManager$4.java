/*
 * Observer for control notifications during a call. Command 9 is handled here as busy. Each
 * callee-ack observer gets a CALLEE_ACK_BUSY event built from the chat id, account and chat type,
 * and then the chat is cleaned up. Every other command goes unchanged to the control observers.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;

import java.util.Iterator;

final class AVChatManager$4 implements Observer<AVChatControlEvent> {

    final AVChatManager manager;

    AVChatManager$4(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onEvent(Object info) {
        AVChatControlEvent param = (AVChatControlEvent) info;
        LogUtil.info("AVChatManager", "received control notification " + param.getControlCommand());
        if (param.getControlCommand() == 9) {
            // Observers are called directly in this loop rather than through notifyObservers, and
            // cleanup runs only after all of them return.
            Iterator iter = this.manager.calleeAckObservers.iterator();
            while (iter.hasNext()) {
                ((Observer) iter.next()).onEvent(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_BUSY, new AVChatInfo(param.getChatId(), param.getAccount(), param.getChatType())));
            }
            AVChatManager.cleanupChat(this.manager, param.getChatId());
            LogUtil.info("AVChatManager", " callee busy");
        } else {
            AVChatManager.notifyObservers(this.manager.controlObservers, param);
        }
    }
}
