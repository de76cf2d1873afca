/*
 * Returns the message affected by a delete call, held in a final field that only the constructor
 * sets.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 删除消息结果
 */
public class QChatDeleteMessageResult implements Serializable {

    private final QChatMessage message;

    /**
     * The message reference is stored as given; a null argument makes getMessage return null.
     */
    public QChatDeleteMessageResult(QChatMessage message) {
        this.message = message;
    }

    /**
     * 返回被删除的消息
     * @return {@link QChatMessage}
     */
    public QChatMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QChatDeleteMessageResult{" +
                "message=" + message +
                '}';
    }
}
