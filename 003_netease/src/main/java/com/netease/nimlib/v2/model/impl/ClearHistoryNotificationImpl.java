/*
 * Immutable value for a clear-history event in one conversation: the conversation id, the deletion
 * time and a server extension string. All three are fixed in the constructor and returned
 * unchanged by the interface getters.
 */
package com.netease.nimlib.v2.model.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification;

public class ClearHistoryNotificationImpl implements V2NIMClearHistoryNotification {

    private final String conversationId;

    private final long deleteTime;

    private final String serverExtension;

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

    /**
     * The label uses the interface name plus Impl, not this class's name. String fields are
     * quoted, so a null prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "V2NIMClearHistoryNotificationImpl{" +
                "conversationId='" + conversationId + '\'' +
                ", deleteTime=" + deleteTime +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }
}
