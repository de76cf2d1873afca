/*
 * Read receipt for one team message. It names the conversation and identifies the message by both
 * server id and client id. It also carries the read count, the unread count and the latest account
 * to read the message. All six values are final, come from the constructor unchanged and are only
 * read back, and toString lists every one of them.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;

/**
 * 群消息已读回执信息
 * {@link com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt}
 */
public class TeamReadReceiptImpl implements V2NIMTeamMessageReadReceipt {

    private final String conversationId;
    private final String messageServerId;
    private final String messageClientId;
    private final int readCount;
    private final int unreadCount;
    private final String latestReadAccount;

    /**
     * No value is checked: ids stay as passed, null included, and the two counts are stored
     * independently. Nothing here keeps the counts non-negative or consistent with each other. The
     * server id is a String here, unlike the long kept by MessageReferImpl.
     */
    public TeamReadReceiptImpl(String cid,
                               String serverId,
                               String clientId,
                               int readCount,
                               int unreadCount,
                               String latestReadAccount) {
        this.conversationId = cid;
        this.messageServerId = serverId;
        this.messageClientId = clientId;
        this.readCount = readCount;
        this.unreadCount = unreadCount;
        this.latestReadAccount = latestReadAccount;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public String getMessageServerId() {
        return messageServerId;
    }

    @Override
    public int getReadCount() {
        return readCount;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getLatestReadAccount() {
        return latestReadAccount;
    }

    @Override
    public String toString() {
        return "V2NIMTeamMessageReadReceiptImpl{" +
                "conversationId='" + conversationId + '\'' +
                ", messageServerId='" + messageServerId + '\'' +
                ", messageClientId='" + messageClientId + '\'' +
                ", readCount=" + readCount +
                ", unreadCount=" + unreadCount +
                ", latestReadAccount='" + latestReadAccount + '\'' +
                '}';
    }
}
