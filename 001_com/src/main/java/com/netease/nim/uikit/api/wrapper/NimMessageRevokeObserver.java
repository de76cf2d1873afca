/*
 * Turns a revoke notification into a tip message, marked as sent and stored in the same chat as
 * the revoked message, so the chat shows that a message was taken back.
 */
package com.netease.nim.uikit.api.wrapper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

/**
 * When the other side takes a message back, its chat keeps a tip that says so.
 */
public class NimMessageRevokeObserver implements Observer<RevokeMsgNotification> {
    @Override
    public void onEvent(RevokeMsgNotification notification) {
        // A notification without a message is dropped, since the tip needs its session id and
        // type.
        if (notification == null || notification.getMessage() == null) {
            return;
        }
        IMMessage revoked = notification.getMessage();
        IMMessage tip = MessageBuilder.createTipMessage(revoked.getSessionId(), revoked.getSessionType());
        tip.setContent("对方撤回了一条消息");
        tip.setStatus(MsgStatusEnum.success);
        // The tip is stored only on this device; nothing is sent to the other side.
        NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
    }
}
