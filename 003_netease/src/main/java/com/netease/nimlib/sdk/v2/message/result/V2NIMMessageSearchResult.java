/*
 * Describes a message search result with the matches grouped by conversation, an overall count, a
 * token for fetching the next page and a flag for whether more results remain.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

/**
 * Pass the value from getNextPageToken into the next search request while hasMore is true.
 */
public interface V2NIMMessageSearchResult {
    /**
     * 获取搜索结果集合。
     */
    List<V2NIMMessageSearchItem> getItems();

    /**
     * 获取跳转分页的位置 token。
     */
    String getNextPageToken();

    /**
     * 获取搜索结果总数。
     */
    int getCount();

    /**
     * 是否有更多的搜索结果。
     */
    boolean hasMore();

    /**
     * 搜索结果项，每一项包含一个会话 ID、该会话中的匹配消息列表和匹配消息数量。
     */
    interface V2NIMMessageSearchItem {
        /**
         * 获取会话 ID。
         */
        String getConversationId();

        /**
         * 获取该会话中的匹配消息集合。
         */
        List<V2NIMMessage> getMessages();

        /**
         * 获取该会话中的匹配消息数量。
         */
        int getCount();
    }
}
