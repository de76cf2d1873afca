/*
 * Immutable value object for a notice that a conversation's history was cleared. It carries the
 * conversation id, the clear time point and a server extension. All three are set once in the
 * constructor and read back through the interface getters.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification;

/**
 * 清空会话历史通知
 */
public class ClearHistoryNotificationImpl implements V2NIMClearHistoryNotification {

    /**
     * 会话 ID
     */
    private final String conversationId;

    /**
     * 清理时间点
     */
    private final long deleteTime;

    /**
     * 服务端扩展
     */
    private final String serverExtension;

    /**
     * Stores the arguments as given, with no null or range checks.
     */
    public ClearHistoryNotificationImpl(String conversationId, long deleteTime, String serverExtension) {
        this.conversationId = conversationId;
        this.deleteTime = deleteTime;
        this.serverExtension = serverExtension;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public long getDeleteTime() {
        return deleteTime;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        // Prints all three fields, with strings in single quotes; a null string prints as null.
        final StringBuilder sb = new StringBuilder("V2NIMClearHistoryNotificationImpl{");
        sb.append("conversationId='").append(conversationId).append('\'');
        sb.append(", deleteTime=").append(deleteTime);
        sb.append(", serverExtension='").append(serverExtension).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
