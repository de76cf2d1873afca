/*
 * Builds a V2NIMMessageRefer by collecting fields through chained setters, each returning the same
 * builder, then handing all of them to V2NIMMessageReferImpl in build(). The server message ID
 * arrives as a string but is kept as a long. The conversation ID is reduced to its target ID when
 * one can be extracted. Any field never set stays null or 0.
 */
package com.netease.nimlib.coexist.sdk.v2.message;

import com.netease.nimlib.coexist.util.AccountHelper;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.coexist.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.coexist.v2.message.model.V2NIMMessageReferImpl;

public class V2NIMMessageReferBuilder {
    private String senderId;

    private String receiverId;

    private String messageClientId;

    /**
     * Kept as a long even though the refer interface exposes the server ID as a String.
     */
    private long messageServerId;

    private V2NIMConversationType conversationType;

    private String sessionId;

    private long createTime;

    /**
     * Private, so instances come only from builder().
     */
    private V2NIMMessageReferBuilder() {
    }

    public static V2NIMMessageReferBuilder builder() {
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

    public V2NIMMessageReferBuilder withMessageServerId(String serverId) {
        // The 0L argument is the fallback when the string does not parse as a long.
        messageServerId = AccountHelper.parseLongOrDefault(serverId, 0L);
        return this;
    }

    public V2NIMMessageReferBuilder withConversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    public V2NIMMessageReferBuilder withConversationId(String sessionId) {
        // 无法从会话ID中解析出目标ID时，直接使用传入值
        this.sessionId = V2NIMConversationIdUtil.conversationTargetId(sessionId);
        if(this.sessionId == null){
            this.sessionId = sessionId;
        }
        return this;
    }

    public V2NIMMessageReferBuilder withCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public V2NIMMessageRefer build() {
        // The argument order must match the V2NIMMessageReferImpl constructor. sessionId may hold
        // only the target ID, not the full conversation ID.
        return new V2NIMMessageReferImpl(senderId, receiverId, messageClientId, messageServerId, conversationType, sessionId, createTime);
    }
}
