package com.netease.nimlib.v2.message.impl.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageListResult;

import java.util.List;

/**
 * A page of a conversation's history and its last message, the anchor of the next page.
 */
public class V2NIMMessageListResultImpl implements V2NIMMessageListResult {

    private final List<V2NIMMessage> messages;

    private final V2NIMMessage anchorMessage;

    public V2NIMMessageListResultImpl(List<V2NIMMessage> messages, V2NIMMessage anchorMessage) {
        this.messages = messages;
        this.anchorMessage = anchorMessage;
    }

    @Override
    public List<V2NIMMessage> getMessages() {
        return messages;
    }

    @Override
    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }

    /** A page that ended on a message may be followed by more; an empty one is the end. */
    @Override
    public boolean hasMore() {
        return anchorMessage != null;
    }
}
