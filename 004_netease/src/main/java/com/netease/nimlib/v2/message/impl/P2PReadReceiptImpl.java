/*
 * Read receipt for a one-to-one conversation. It pairs a conversation id with a timestamp, both
 * final and returned exactly as passed to the constructor.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;

/**
 * 单聊消息已读回执信息
 * {@link com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt}
 */
public class P2PReadReceiptImpl implements V2NIMP2PMessageReadReceipt {
    private final String conversationId;
    private final long timestamp;

    /**
     * Neither value is checked; cid is stored as the conversation id even when null.
     */
    public P2PReadReceiptImpl(String cid, long timestamp) {
        this.conversationId = cid;
        this.timestamp = timestamp;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "V2NIMP2PMessageReadReceiptImpl{" +
                "conversationId='" + conversationId + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
