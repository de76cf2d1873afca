package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

/**
 * The thread under a root message: how many replies it has and when the last came, with the root
 * message's server id and time it belongs to.
 */
public class QChatMessageThreadInfoImpl implements QChatMessageThreadInfo {

    private final int total;

    private final long lastMsgTime;

    private final long messageId;

    private final long messageTime;

    public QChatMessageThreadInfoImpl(int total, long lastMsgTime, long messageId, long messageTime) {
        this.total = total;
        this.lastMsgTime = lastMsgTime;
        this.messageId = messageId;
        this.messageTime = messageTime;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getMessageTime() {
        return messageTime;
    }

    @Override
    public String toString() {
        return "QChatMessageThreadInfo{total=" + total + ", lastMsgTime=" + lastMsgTime + "}";
    }
}
