/*
 * Collects the fields that identify a referenced message through chained setters and produces a
 * MessageReferImpl in build(). The server id arrives as a string and is parsed to a long when set.
 * The conversation id is stored as given and reduced to its target id only when build() runs, so
 * setters may be called in any order.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

/**
 * 消息引用构建器
 */
public class V2NIMMessageReferBuilder {

    private String senderId;

    private String receiverId;

    private String messageClientId;

    private long messageServerId;

    private V2NIMConversationType conversationType;

    private String conversationId;

    private long createTime;

    private V2NIMMessageReferBuilder() {
    }

    public static V2NIMMessageReferBuilder builder() {
        return new V2NIMMessageReferBuilder();
    }

    public V2NIMMessageReferBuilder senderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public V2NIMMessageReferBuilder receiverId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public V2NIMMessageReferBuilder messageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
        return this;
    }

    /**
     * Parses the string id with StringUtils.parseLong, using 0L as the default argument, and
     * stores a long.
     */
    public V2NIMMessageReferBuilder messageServerId(String messageServerId) {
        this.messageServerId = StringUtils.parseLong(messageServerId, 0L);
        return this;
    }

    public V2NIMMessageReferBuilder conversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    public V2NIMMessageReferBuilder conversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public V2NIMMessageReferBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * Passes the target id extracted from conversationId by
     * V2NIMConversationIdUtil.conversationTargetId as the sixth constructor argument, not the full
     * conversation id; the other values go through unchanged.
     */
    public V2NIMMessageRefer build() {
        return new MessageReferImpl(senderId,
                receiverId,
                messageClientId,
                messageServerId,
                conversationType,
                V2NIMConversationIdUtil.conversationTargetId(conversationId),
                createTime);
    }
}
