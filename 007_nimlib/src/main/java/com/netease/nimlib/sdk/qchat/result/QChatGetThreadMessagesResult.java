/*
 * Groups a thread's root message, that root's thread information, and the messages posted under
 * it. All three are held exactly as passed, with no copies or null checks.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取 子区消息下的消息 结果
 */

public class QChatGetThreadMessagesResult implements Serializable {

    /**
     * 子区消息
     */
    private final QChatMessage threadMessage;

    /**
     * 主消息的子区信息
     */
    private final QChatMessageThreadInfo threadInfo;

    /**
     * 子区消息下的消息列表
     */
    private final List<QChatMessage> messages;

    public QChatGetThreadMessagesResult(QChatMessage threadMessage, QChatMessageThreadInfo threadInfo, List<QChatMessage> messages) {
        // The three assignments are independent, so any of them may be null. Code that reads one
        // part should not assume another is present.
        this.threadMessage = threadMessage;
        this.threadInfo = threadInfo;
        this.messages = messages;
    }

    /**
     * 获取子区消息
     *
     * @return 子区消息
     */
    public QChatMessage getThreadMessage() {
        return threadMessage;
    }

    /**
     * 获取主消息子区信息
     *
     * @return 主消息子区信息
     */
    public QChatMessageThreadInfo getThreadInfo() {
        return threadInfo;
    }

    /**
     * 获取子区消息下的消息列表
     *
     * @return 子区消息列表
     */
    public List<QChatMessage> getMessages() {
        // Returns the same list object the constructor received, so its order and contents are
        // exactly as the producer built them.
        return messages;
    }

    @Override
    public String toString() {
        // Each part is printed through its own toString. An absent part shows as "null", which
        // makes partial results easy to spot in logs.
        return "QChatGetThreadMessagesResult{" +
                "threadMessage=" + threadMessage +
                ", threadInfo=" + threadInfo +
                ", messages=" + messages +
                '}';
    }
}
