/*
 * Holds an immutable set of filters for a keyword message search across conversations: a keyword,
 * begin and end times, limits on matching conversations and messages, a sort order, and optional
 * lists of peer accounts, teams, senders, message types and subtypes. The keyword is fixed when
 * the builder is created with builder(keyword). The other fields are set through with-methods that
 * each return the same builder, and build() passes them to the private all-argument constructor.
 * The object exposes its values only through getters, and getSortOrder substitutes descending
 * order when none is stored.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;

import java.util.List;

/**
 * 搜索参数
 */
public class V2NIMMessageSearchParams {
    /**
     * 搜索的关键字。
     */
    private final String keyword;

    /**
     * 查询的起始时间点。默认为 0。
     */
    private final long beginTime;

    /**
     * 查询的终止时间点。
     */
    private final long endTime;

    /**
     * 结果会话的最大符合数量
     */
    private final int conversationLimit;

    /**
     * 匹配消息的最大数量
     */
    private final int messageLimit;

    /**
     * 查询结果的排序方式。默认按时间降序排序，即从最新的消息开始排序
     */
    private final V2NIMSortOrder sortOrder;

    /**
     * 查询指定 p2p会话。
     */
    private final List<String> p2pAccountIds;

    /**
     * 查询指定 高级群。
     */
    private final List<String> teamIds;

    /**
     * 查询指定发送方发送消息。
     */
    private final List<String> senderAccountIds;

    /**
     * 查询指定消息类型。
     */
    private final List<V2NIMMessageType> messageTypes;

    /**
     * 查询指定消息子类型，可以指定复数个子类型。
     */
    private final List<Integer> messageSubtypes;

    /**
     * 默认的搜索数量，为 10。
     */
    private static final int DEFAULT_CONVERSATION_LIMIT = 10;

    /**
     * 构造方法私有化。
     */
    private V2NIMMessageSearchParams() {
        // Defaults for this path are an empty keyword, both times 0, conversationLimit 0 and a
        // messageLimit taken from DEFAULT_CONVERSATION_LIMIT, which is 10; the builder starts from
        // the same numbers.
        this("", 0L, 0L, 0, DEFAULT_CONVERSATION_LIMIT, DEFAULT_SORT_ORDER, null, null, null, null, null);
    }

    /**
     * Stores each argument as passed, null included; lists are kept by reference, not copied.
     */
    private V2NIMMessageSearchParams(String keyword,
                                     long beginTime,
                                     long endTime,
                                     int conversationLimit,
                                     int messageLimit,
                                     V2NIMSortOrder sortOrder,
                                     List<String> p2pAccountIds,
                                     List<String> teamIds,
                                     List<String> senderAccountIds,
                                     List<V2NIMMessageType> messageTypes,
                                     List<Integer> messageSubtypes) {
        this.keyword = keyword;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.conversationLimit = conversationLimit;
        this.messageLimit = messageLimit;
        this.sortOrder = sortOrder;
        this.p2pAccountIds = p2pAccountIds;
        this.teamIds = teamIds;
        this.senderAccountIds = senderAccountIds;
        this.messageTypes = messageTypes;
        this.messageSubtypes = messageSubtypes;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getConversationLimit() {
        return conversationLimit;
    }

    public int getMessageLimit() {
        return messageLimit;
    }

    /**
     * A null sortOrder, reachable through withSortOrder(null), is reported here as descending,
     * while toString prints the stored null.
     */
    public V2NIMSortOrder getSortOrder() {
        if (sortOrder == null) {
            return V2NIMSortOrder.V2NIM_SORT_ORDER_DESC;
        }
        return sortOrder;
    }

    public List<String> getP2pAccountIds() {
        return p2pAccountIds;
    }

    public List<String> getTeamIds() {
        return teamIds;
    }

    public List<String> getSenderAccountIds() {
        return senderAccountIds;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public List<Integer> getMessageSubtypes() {
        return messageSubtypes;
    }

    @Override
    public String toString() {
        return "V2NIMMessageSearchParams{" +
                "keyword='" + keyword + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", conversationLimit=" + conversationLimit +
                ", messageLimit=" + messageLimit +
                ", sortOrder=" + sortOrder +
                ", p2pAccountIds=" + p2pAccountIds +
                ", teamIds=" + teamIds +
                ", senderAccountIds=" + senderAccountIds +
                ", messageTypes=" + messageTypes +
                ", messageSubtypes=" + messageSubtypes +
                '}';
    }

    /**
     * Default order for both construction routes; static initialisation runs before any instance
     * is built, so its place after the constructors does not matter.
     */
    private static final V2NIMSortOrder DEFAULT_SORT_ORDER = V2NIMSortOrder.V2NIM_SORT_ORDER_DESC;

    /**
     * Fields start at the defaults: times 0, conversationLimit 0, messageLimit 10 via
     * DEFAULT_CONVERSATION_LIMIT, descending order and null lists. Each with-method overwrites one
     * field, so repeated calls keep the last value.
     */
    public static final class V2NIMMessageSearchParamsBuilder {
        /**
         * Final because only the constructor sets it, and there is no with-method for it, so
         * searching another keyword needs a new builder.
         */
        private final String keyword;
        private long beginTime = 0L;
        private long endTime = 0L;
        private int conversationLimit = 0;
        private int messageLimit = DEFAULT_CONVERSATION_LIMIT;
        private V2NIMSortOrder sortOrder = DEFAULT_SORT_ORDER;
        private List<String> p2pAccountIds;
        private List<String> teamIds;
        private List<String> senderAccountIds;
        private List<V2NIMMessageType> messageTypes;
        private List<Integer> messageSubtypes;

        private V2NIMMessageSearchParamsBuilder(String keyword) {
            this.keyword = keyword;
        }

        /**
         * The keyword is stored as given, null or empty included; nothing here checks it.
         */
        public static V2NIMMessageSearchParamsBuilder builder(String keyword) {
            return new V2NIMMessageSearchParamsBuilder(keyword);
        }

        public V2NIMMessageSearchParamsBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        /**
         * The two times are stored independently; withBeginTime(200) with withEndTime(100) builds
         * without error.
         */
        public V2NIMMessageSearchParamsBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withConversationLimit(int conversationLimit) {
            this.conversationLimit = conversationLimit;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageLimit(int messageLimit) {
            this.messageLimit = messageLimit;
            return this;
        }

        /**
         * Null is accepted and stored; getSortOrder reads it back as descending.
         */
        public V2NIMMessageSearchParamsBuilder withSortOrder(V2NIMSortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withP2pAccountIds(List<String> p2pAccountIds) {
            this.p2pAccountIds = p2pAccountIds;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withTeamIds(List<String> teamIds) {
            this.teamIds = teamIds;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withSenderAccountIds(List<String> senderAccountIds) {
            this.senderAccountIds = senderAccountIds;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageSubtypes(List<Integer> messageSubtypes) {
            this.messageSubtypes = messageSubtypes;
            return this;
        }

        /**
         * Each call creates a new params object from the current builder state, and the builder
         * stays usable afterwards.
         */
        public V2NIMMessageSearchParams build() {
            return new V2NIMMessageSearchParams(
                    keyword,
                    beginTime,
                    endTime,
                    conversationLimit,
                    messageLimit,
                    sortOrder,
                    p2pAccountIds,
                    teamIds,
                    senderAccountIds,
                    messageTypes,
                    messageSubtypes
            );
        }
    }
}
