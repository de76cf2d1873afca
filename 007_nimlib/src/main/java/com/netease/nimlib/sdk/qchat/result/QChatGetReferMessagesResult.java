/*
 * Pairs two messages from a reference lookup: the reply message and the thread message. Both are
 * stored exactly as given, and neither is checked for null.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 获取 引用的主消息 和 所在的子区消息
 */

public class QChatGetReferMessagesResult implements Serializable {

    /**
     * 回复消息
     */
    private final QChatMessage replyMessage;

    /**
     * 子区消息
     */
    private final QChatMessage threadMessage;

    public QChatGetReferMessagesResult(QChatMessage replyMessage, QChatMessage threadMessage) {
        // Each field is set independently, so one message can be present while the other is null.
        // Callers should test each getter's result.
        this.replyMessage = replyMessage;
        this.threadMessage = threadMessage;
    }

    /**
     * 获取回复消息
     *
     * @return 回复消息
     */
    public QChatMessage getReplyMessage() {
        return replyMessage;
    }

    /**
     * 获取子区消息
     *
     * @return 子区消息
     */
    public QChatMessage getThreadMessage() {
        return threadMessage;
    }

    @Override
    public String toString() {
        // Both messages are printed through their own toString, so this output shows whatever text
        // those objects produce, including "null" for an absent one.
        return "QChatGetReferMessagesResult{" +
                "replyMessage=" + replyMessage +
                ", threadMessage=" + threadMessage +
                '}';
    }
}
