package com.netease.nimlib.v2.topic.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.topic.result.V2NIMTopicMessageListResult;

import java.util.List;

/**
 * A page of a topic's messages: the messages, whether there are more, and the message the next
 * page starts from.
 */
public class TopicMessageListResultImpl implements V2NIMTopicMessageListResult {

    private final List<V2NIMMessage> replyList;

    private final boolean hasMore;

    private final V2NIMMessage anchorMessage;

    public TopicMessageListResultImpl(List<V2NIMMessage> replyList, boolean hasMore, V2NIMMessage anchorMessage) {
        this.replyList = replyList;
        this.hasMore = hasMore;
        this.anchorMessage = anchorMessage;
    }

    @Override
    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }

    @Override
    public List<V2NIMMessage> getReplyList() {
        return replyList;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }
}
