/*
 * An immutable page: the constructor stores the list, the token and the flag, and the getters hand
 * them back unchanged.
 */
package com.netease.nimlib.v2.topic.model;

import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;
import com.netease.nimlib.sdk.v2.topic.result.V2NIMTopicListResult;

import java.util.List;

/**
 * A page of a conversation's topics, with the token of the next page.
 */
public class TopicListResult implements V2NIMTopicListResult {

    private final List<V2NIMTopic> topicList;

    /**
     * Stored as given, with no check against hasMore.
     */
    private final String nextToken;

    private final boolean hasMore;

    public TopicListResult(List<V2NIMTopic> topicList, String nextToken, boolean hasMore) {
        this.topicList = topicList;
        this.nextToken = nextToken;
        this.hasMore = hasMore;
    }

    @Override
    public List<V2NIMTopic> getTopicList() {
        // Returns the stored list itself, so a caller's change to it shows in this result.
        return topicList;
    }

    @Override
    public String getNextToken() {
        return nextToken;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }
}
