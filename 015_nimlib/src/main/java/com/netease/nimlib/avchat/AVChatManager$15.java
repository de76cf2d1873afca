/*
 * Observer for the callee's answer to an outgoing call. It logs whether the callee agreed and
 * updates the chat state for the event's chat id. It tears the chat down for any answer other than
 * agree, then forwards the event to the callee-ack observers.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;

final class AVChatManager$15 implements Observer<AVChatCalleeAckEvent> {

    final AVChatManager manager;

    AVChatManager$15(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onEvent(Object info) {
        AVChatCalleeAckEvent param = (AVChatCalleeAckEvent) info;
        final boolean agree = param.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;
        if (agree == true) {
            LogUtil.info("AVChatManager", "callee agree");
        } else {
            LogUtil.info("AVChatManager", "callee not agree");
        }
        this.manager.updateChatState(param.getChatId());
        // Any event type besides CALLEE_ACK_AGREE counts as refusal, and cleanup finishes before
        // observers see the event.
        if (agree == false) {
            AVChatManager.cleanupChat(this.manager, param.getChatId());
        }
        AVChatManager.notifyObservers(this.manager.calleeAckObservers, param);
        LogUtil.info("AVChatManager", "received callee ack " + (agree == true ? "agree" : "reject"));
    }
}
