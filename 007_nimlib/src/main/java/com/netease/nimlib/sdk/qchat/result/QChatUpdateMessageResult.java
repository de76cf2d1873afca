/*
 * Wraps the message returned after a message update as one serializable value, storing the
 * reference as given with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 更新消息结果
 */
public class QChatUpdateMessageResult implements Serializable {

    private final QChatMessage message;

    public QChatUpdateMessageResult(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QChatUpdateMessageResult{" +
                "message=" + message +
                '}';
    }
}
