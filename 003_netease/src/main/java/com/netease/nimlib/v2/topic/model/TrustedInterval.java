package com.netease.nimlib.v2.topic.model;

/**
 * The span of a topic's messages known to be complete in the local store: from the message at the
 * start time to the one at the end time (by their client ids).
 */
public interface TrustedInterval {

    long getTopicId();

    String getConversationId();

    long getStartTime();

    String getStartClientId();

    long getEndTime();

    String getEndClientId();
}
