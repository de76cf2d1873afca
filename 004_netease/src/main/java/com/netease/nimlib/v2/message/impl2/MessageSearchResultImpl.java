/*
 * Holds one page of message search results: a total count, items grouped per conversation, a token
 * for the next page and a flag saying whether more pages exist. Each MessageSearchItemImpl groups
 * the matched messages of one conversation with its own count. All fields in both classes are
 * final and set only by the constructors.
 */
package com.netease.nimlib.v2.message.impl2;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

public class MessageSearchResultImpl implements V2NIMMessageSearchResult {

    private final int count;
    private final List<MessageSearchItemImpl> items;
    private final String nextPageToken;
    private final boolean more;

    /**
     * Empty result with zero count, no items, no token and no further pages; it can only be
     * created from inside this class.
     */
    private MessageSearchResultImpl() {
        this(0, null, null, false);
    }

    public MessageSearchResultImpl(int count, List<MessageSearchItemImpl> items, String nextPageToken, boolean more) {
        this.count = count;
        this.items = items;
        this.nextPageToken = nextPageToken;
        this.more = more;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<V2NIMMessageSearchItem> getItems() {
        // Each item is returned as itself. The mapping only retypes the list from
        // MessageSearchItemImpl to the interface type, since Java generics do not allow assigning
        // one list type to the other.
        return CollectionUtils.mapToList(items, new CollectionUtils.Transformer<MessageSearchItemImpl, V2NIMMessageSearchItem>() {
            @Override
            public V2NIMMessageSearchItem transform(MessageSearchItemImpl item) {
                return item;
            }
        });
    }

    @Override
    public String getNextPageToken() {
        return nextPageToken;
    }

    @Override
    public boolean hasMore() {
        return more;
    }

    @Override
    public String toString() {
        // The more flag is left out of this text, and items are joined one per line.
        return "V2NIMMessageSearchResultImpl{" +
                "count=" + count +
                ", items=" + CollectionUtils.join(items, "\n") +
                ", nextPageToken='" + nextPageToken + '\'' +
                '}';
    }

    public static class MessageSearchItemImpl implements V2NIMMessageSearchItem {
        private final String conversationId;
        private final List<V2NIMMessage> messages;
        /**
         * The count comes from the caller and is not derived from messages.size().
         */
        private final int count;

        public MessageSearchItemImpl(String conversationId, List<V2NIMMessage> messages, int count) {
            this.conversationId = conversationId;
            this.messages = messages;
            this.count = count;
        }

        @Override
        public String getConversationId() {
            return conversationId;
        }

        @Override
        public List<V2NIMMessage> getMessages() {
            return messages;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            return "V2NIMMessageSearchItemImpl{" +
                    "conversationId='" + conversationId + '\'' +
                    ", messages=" + messages +
                    ", count=" + count +
                    '}';
        }
    }
}
