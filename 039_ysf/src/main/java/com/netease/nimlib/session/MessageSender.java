package com.netease.nimlib.session;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.message.SendMessageRequest;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

/**
 * Sends a message through the request a service gives (its own service and command ids): the
 * message is stored as sending and the reply's handler completes it and the transaction.
 */
public final class MessageSender {

    private MessageSender() {
    }

    public static void sendMessage(IMMessageImpl message, boolean resend, Transaction transaction, SendMessageRequest request) {
        if (message.getFromAccount() == null) {
            message.setFromAccount(NimConfig.getAccount());
        }
        message.setDirect(MsgDirectionEnum.Out);
        message.setStatus(MsgStatusEnum.sending);
        MsgDBHelper.saveMessage(message);
        NotificationCenter.notifyRecentContact(MsgDBHelper.queryRecentContact(message.getSessionId(), message.getSessionType()));
        request.setMessage(message);
        request.setTransaction(transaction);
        RequestDispatcher.getInstance().send(request);
    }
}
