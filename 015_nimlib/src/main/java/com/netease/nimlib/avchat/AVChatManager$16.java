/*
 * Observer for an online-client acknowledgement. The chat is cleaned up whatever the answer, then
 * the event goes to the online-ack observers and is logged with the client type and agree or
 * reject.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

final class AVChatManager$16 implements Observer<AVChatOnlineAckEvent> {

    final AVChatManager manager;

    AVChatManager$16(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onEvent(Object info) {
        AVChatOnlineAckEvent param = (AVChatOnlineAckEvent) info;
        // Cleanup is unconditional: an agree ack ends the local chat just as a reject does.
        AVChatManager.cleanupChat(this.manager, param.getChatId());
        AVChatManager.notifyObservers(this.manager.onlineAckObservers, param);
        LogUtil.info("AVChatManager", "received online client " + param.getClientType() + " ack "
                + (param.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject"));
    }
}
