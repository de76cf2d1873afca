/*
 * An immutable value: the constructor stores all six values once, and each getter returns its
 * field unchanged.
 */
package com.netease.nimlib.v2.topic.impl;

import com.netease.nimlib.v2.topic.model.TrustedInterval;

/**
 * A topic's trusted interval (TopicMessageUtils.resolveSyncRange): the topic, its conversation and
 * the two ends of the span.
 */
public class TrustedIntervalImpl implements TrustedInterval {

    private final long topicId;

    private final String conversationId;

    private final long startTime;

    /**
     * Paired with startTime, so an end of the span is a time together with a client id;
     * endClientId pairs with endTime in the same way.
     */
    private final String startClientId;

    private final long endTime;

    private final String endClientId;

    /**
     * Arguments are stored as given, and nothing checks that startTime is not after endTime or
     * that an id is non-null.
     */
    public TrustedIntervalImpl(long topicId, String conversationId, long startTime, String startClientId, long endTime, String endClientId) {
        this.topicId = topicId;
        this.conversationId = conversationId;
        this.startTime = startTime;
        this.startClientId = startClientId;
        this.endTime = endTime;
        this.endClientId = endClientId;
    }

    @Override
    public long getTopicId() {
        return topicId;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public String getStartClientId() {
        return startClientId;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public String getEndClientId() {
        return endClientId;
    }

    @Override
    public String toString() {
        // Each end prints as time/clientId. For example, topic 7 of conversation "c", from 100 by
        // "a" to 200 by "b", reads TrustedInterval{topicId=7, conversationId=c, start=100/a,
        // end=200/b}, and a null id prints as "null".
        return "TrustedInterval{topicId=" + topicId + ", conversationId=" + conversationId + ", start=" + startTime + "/"
                + startClientId + ", end=" + endTime + "/" + endClientId + "}";
    }
}
