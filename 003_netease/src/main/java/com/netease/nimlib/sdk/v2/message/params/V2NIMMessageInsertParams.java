/*
 * Holds the settings for inserting a message locally: the target conversation, the sender, the
 * creation time, and whether the conversation's last message should be updated. Values come
 * through the public constructors and setters or through the nested builder. The builder's
 * defaults match the outer class: null ids, time 0 and last-message update on. No validation
 * happens here, so any value, including null ids or a time of 0, reaches the caller.
 */
package com.netease.nimlib.sdk.v2.message.params;

/**
 * Classification：Message
 * Function：Insert local message
 */
public class V2NIMMessageInsertParams {

    /**
     * 会话ID
     */
    private String conversationId;

    /**
     * 消息发送者ID
     */
    private String senderId;

    /**
     * 消息创建时间
     */
    private long createTime = 0;

    /**
     * 是否更新会话列表lastMessage，默认为true
     */
    private boolean lastMessageUpdateEnabled = true;

    /**
     * Leaves both ids null, createTime 0 and lastMessageUpdateEnabled true, the same result as an
     * empty builder.
     */
    public V2NIMMessageInsertParams() {
    }

    /**
     * 插入本地消息相关参数
     *
     * @param conversationId           会话ID
     * @param senderId                 消息发送者ID
     * @param createTime               消息创建时间
     * @param lastMessageUpdateEnabled 是否更新会话列表lastMessage
     */
    public V2NIMMessageInsertParams(String conversationId, String senderId,
            long createTime, boolean lastMessageUpdateEnabled) {
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.createTime = createTime;
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Stored as given; there is no clamping or range check, unlike some sibling parameter classes.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isLastMessageUpdateEnabled() {
        return lastMessageUpdateEnabled;
    }

    public void setLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
    }

    /**
     * Keeps its own copy of the four values with the same defaults, so fields not set on it reach
     * the built object as null, 0 and true.
     */
    public static class V2NIMMessageInsertParamsBuilder {

        /**
         * 会话ID
         */
        private String conversationId;

        /**
         * 消息发送者ID
         */
        private String senderId;

        /**
         * 消息创建时间
         */
        private long createTime = 0;

        /**
         * 是否更新会话列表lastMessage，默认为true
         */
        private boolean lastMessageUpdateEnabled = true;

        /**
         * Private, so the static builder method is the only way to get one.
         */
        private V2NIMMessageInsertParamsBuilder() {

        }

        public static V2NIMMessageInsertParamsBuilder builder() {
            return new V2NIMMessageInsertParamsBuilder();
        }

        public V2NIMMessageInsertParamsBuilder withConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public V2NIMMessageInsertParamsBuilder withSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public V2NIMMessageInsertParamsBuilder withCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public V2NIMMessageInsertParamsBuilder withLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
            this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
            return this;
        }

        /**
         * Every call creates a new object from the builder's current values through the
         * four-argument constructor.
         */
        public V2NIMMessageInsertParams build() {
            return new V2NIMMessageInsertParams(conversationId, senderId, createTime, lastMessageUpdateEnabled);
        }
    }
}
