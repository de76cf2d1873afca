/*
 * Builder that collects the fields identifying a message and turns them into a MessageReferImpl on
 * build(). Setters chain and may be called in any order, and fields that are never set stay null
 * or zero.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

/**
 * 生成messageRefer的工具类
 */
public class V2NIMMessageReferBuilder {

    private String senderId;

    private String receiverId;

    private String messageClientId;

    /**
     * Held as a long, although callers give a string.
     */
    private long messageServerId;

    private V2NIMConversationType conversationType;

    private String sessionId;

    private long createTime;

    private V2NIMMessageReferBuilder(){}

    public static V2NIMMessageReferBuilder builder(){
        return new V2NIMMessageReferBuilder();
    }

    public V2NIMMessageReferBuilder withSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public V2NIMMessageReferBuilder withReceiverId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public V2NIMMessageReferBuilder withMessageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
        return this;
    }

    public V2NIMMessageReferBuilder withMessageServerId(String messageServerId) {
        // Parsed with StringUtils.parseLong, which is given 0L as its default value.
        this.messageServerId = StringUtils.parseLong(messageServerId, 0L);
        return this;
    }

    public V2NIMMessageReferBuilder withConversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    public V2NIMMessageReferBuilder withConversationId(String conversationId){
        // Stores the target id extracted from the conversation id; when extraction yields null,
        // the whole given string is kept instead.
        this.sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        if(sessionId == null){
            this.sessionId = conversationId;
        }
        return this;
    }

    public V2NIMMessageReferBuilder withCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * The stored target id goes in the conversation slot, and each call makes a new reference from
     * the current values.
     */
    public V2NIMMessageRefer build(){
        return new MessageReferImpl(
                senderId,
                receiverId,
                messageClientId,
                messageServerId,
                conversationType,
                sessionId,
                createTime
        );
    }
}
