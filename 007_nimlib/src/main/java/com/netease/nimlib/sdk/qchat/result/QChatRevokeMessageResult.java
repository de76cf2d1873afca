/*
 * Wraps the message returned after a revoke as one serializable value; the constructor stores the
 * reference as given, with no null check and no copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 撤回消息结果
 */
public class QChatRevokeMessageResult implements Serializable {

    private final QChatMessage message;

    public QChatRevokeMessageResult(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QChatRevokeMessageResult{" +
                "message=" + message +
                '}';
    }
}
