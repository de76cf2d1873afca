package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.message.SendMessageRequest;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Sends a message through the request a service gives (its own service and command ids): the
 * message is stored as sending and the reply's handler completes it and the transaction.
 */
public final class MessageSender {

    private MessageSender() {
    }

    /**
     * A reply goes in the replied message's session, to a message the server has (with a server
     * id).
     */
    public static boolean canReply(IMMessage message, IMMessage replied) {
        return message != null && replied != null && replied.getServerId() > 0
                && message.getSessionType() == replied.getSessionType()
                && TextUtils.equals(message.getSessionId(), replied.getSessionId());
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
