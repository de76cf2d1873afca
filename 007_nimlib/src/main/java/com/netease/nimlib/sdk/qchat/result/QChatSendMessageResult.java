/*
 * Wraps the message object handed back after a send, kept as the very reference the constructor
 * received, so the caller can get it from one serializable result.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 发送消息结果
 */
public class QChatSendMessageResult implements Serializable {

    private final QChatMessage sentMessage;

    public QChatSendMessageResult(QChatMessage sentMessage) {
        this.sentMessage = sentMessage;
    }

    public QChatMessage getSentMessage() {
        return sentMessage;
    }

    @Override
    public String toString() {
        return "QChatSendMessageResult{" +
                "sentMessage=" + sentMessage +
                '}';
    }
}
