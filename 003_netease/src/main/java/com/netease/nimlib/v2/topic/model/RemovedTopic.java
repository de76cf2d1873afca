package com.netease.nimlib.v2.topic.model;

import com.netease.nimlib.v2.topic.impl.TopicReferImpl;

/**
 * A topic the server says was removed: its conversation, id and create time, as the topic
 * listeners get it.
 */
public class RemovedTopic extends TopicReferImpl {

    public RemovedTopic(String conversationId, long topicId, long createTime) {
        super(conversationId, topicId, createTime);
    }
}
