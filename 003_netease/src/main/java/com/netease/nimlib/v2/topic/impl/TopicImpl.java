/*
 * An immutable topic: TopicReferImpl holds the conversation id, topic id and creation time, and
 * this class adds the name, type, root message ids and time, server extension, update time and the
 * raw data it was parsed from. The root message's server id is kept as a long and offered both as
 * a string, for the interface, and as a long.
 */
package com.netease.nimlib.v2.topic.impl;

import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;

/**
 * A topic as the server gives it (TopicUtils.parseTopic): its refer, type, name, the root message
 * it was started from, its server extension and times, and the raw extension it was parsed from.
 */
public class TopicImpl extends TopicReferImpl implements V2NIMTopic {

    private final String topicName;

    private final int type;

    private final String messageClientId;

    private final long messageServerId;

    private final long messageTime;

    private final String serverExtension;

    private final long updateTime;

    private final String data;

    public TopicImpl(String conversationId, long topicId, String topicName, int type, String messageClientId,
                     long messageServerId, long messageTime, String serverExtension, long createTime, long updateTime,
                     String data) {
        super(conversationId, topicId, createTime);
        this.topicName = topicName;
        this.type = type;
        this.messageClientId = messageClientId;
        this.messageServerId = messageServerId;
        this.messageTime = messageTime;
        this.serverExtension = serverExtension;
        this.updateTime = updateTime;
        this.data = data;
    }

    @Override
    public String getTopicName() {
        return topicName;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public String getMessageServerId() {
        // Example: a stored id of 123456789 comes back as "123456789", and an id of 0 as "0".
        return String.valueOf(messageServerId);
    }

    public long getMessageServerIdLong() {
        return messageServerId;
    }

    @Override
    public long getMessageTime() {
        return messageTime;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // Leaves out the name, message ids and extensions but prints data in full; it is the only
        // place in this class where type is read.
        return "TopicImpl{conversationId=" + getConversationId() + ", topicId=" + getTopicId() + ", type=" + type
                + ", createTime=" + getCreateTime() + ", data=" + data + "}";
    }
}
