/*
 * Holds an immutable set of filters for an extended message search: a conversation, keywords with
 * a match type, senders, message types and subtypes, a start time with a period, a page size, a
 * direction, a strategy and a page token. Instances come only from the nested builder. builder()
 * starts from defaults: OR matching, limit 20, backward direction and FTS strategy. Each
 * with-method sets one field and returns the same builder, and build() passes the current values
 * to the private all-argument constructor. The resulting object exposes its values through getters
 * only and has no setters.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchStrategy;

import java.util.List;

/**
* 搜索扩展参数，在参数 V2NIMMessageSearchParams 的基础上增加了更多的筛选条件。
*/
public class V2NIMMessageSearchExParams {
    /**
    * 会话 ID。指定参数值后，在此会话内进行搜索。
    */
    private final String conversationId;

    /**
     * 搜索的关键字列表。
     */
    private final List<String> keywordList;

    /**
    * 关键字的匹配方式
    */
    private final V2NIMSearchKeywordMathType keywordMatchType;

    /**
     * 发送方账号列表，查询指定发送方发送的消息。指定参数值后，查询列表内的发送方发送的消息。
     */
    private final List<String> senderAccountIds;

    /**
     * 消息类型，指定消息类型后在此类消息内进行搜索。
     */
    private final List<V2NIMMessageType> messageTypes;

    /**
     * 消息子类型类型，可以指定复数个子类型。
     */
    private final List<Integer> messageSubtypes;

    /**
    * 查询的时间值。
    */
    private final long searchStartTime;

    /**
    * 查询的时间跨度，与 searchStartTime 配合使用，以定义查询的时间范围。
    */
    private final long searchTimePeriod;

    /**
    * 查询的数据量，默认 20，最大值为 100。
    */
    private final int limit;

    /**
    * 查询方向，默认往之前的时间戳
    */
    private final V2NIMSearchDirection direction;

    /**
    * 查询策略，默认走 FTS。
    */
    private final V2NIMSearchStrategy strategy;

    /**
    * 查询的位置，用于分页查询。
     */
    private final String pageToken;

    /**
     * Page size used when withLimit is never called, both in the builder and in the no-argument
     * constructor.
     */
    public static final int LIMIT_DEFAULT = 20;

    /**
     * Declared as the largest page size; no code in this class reads it.
     */
    public static final int LIMIT_MAX = 100;

    /**
     * Fills every field with the same defaults the builder starts with, so both routes agree: null
     * filters, OR matching, both times 0, limit 20, backward direction, FTS strategy and no page
     * token.
     */
    private V2NIMMessageSearchExParams() {
        this(null,
                null,
                V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR,
                null,
                null,
                null,
                0L,
                0L,
                LIMIT_DEFAULT,
                DIRECTION_DEFAULT,
                STRATEGY_DEFAULT,
                null);
    }

    /**
     * This is the only place the fields are assigned; it stores each argument as given, null
     * included. List arguments are kept by reference, so a list the caller changes after build()
     * shows those changes through the getter.
     */
    private V2NIMMessageSearchExParams(String conversationId,
                                       List<String> keywordList,
                                       V2NIMSearchKeywordMathType keywordMatchType,
                                       List<String> senderAccountIds,
                                       List<V2NIMMessageType> messageTypes,
                                       List<Integer> messageSubtypes,
                                       long searchStartTime,
                                       long searchTimePeriod,
                                       int limit,
                                       V2NIMSearchDirection direction,
                                       V2NIMSearchStrategy strategy,
                                       String pageToken) {
        this.conversationId = conversationId;
        this.keywordList = keywordList;
        this.keywordMatchType = keywordMatchType;
        this.senderAccountIds = senderAccountIds;
        this.messageTypes = messageTypes;
        this.messageSubtypes = messageSubtypes;
        this.searchStartTime = searchStartTime;
        this.searchTimePeriod = searchTimePeriod;
        this.limit = limit;
        this.direction = direction;
        this.strategy = strategy;
        this.pageToken = pageToken;
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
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

    /**
     * Returns 0 when the builder never set a start time, because no path assigns any other
     * default.
     */
    public long getSearchStartTime() {
        return searchStartTime;
    }

    public long getSearchTimePeriod() {
        return searchTimePeriod;
    }

    public int getLimit() {
        return limit;
    }

    public V2NIMSearchDirection getDirection() {
        return direction;
    }

    public V2NIMSearchStrategy getStrategy() {
        return strategy;
    }

    public String getPageToken() {
        return pageToken;
    }

    /**
     * Lists every field except direction and strategy, so text built from it never shows those two
     * values.
     */
    @Override
    public String toString() {
        return "V2NIMMessageSearchExParams{" +
                "conversationId='" + conversationId + '\'' +
                ", keywordList=" + keywordList +
                ", keywordMatchType=" + keywordMatchType +
                ", senderAccountIds=" + senderAccountIds +
                ", messageTypes=" + messageTypes +
                ", messageSubtypes=" + messageSubtypes +
                ", searchStartTime=" + searchStartTime +
                ", searchTimePeriod=" + searchTimePeriod +
                ", limit=" + limit +
                ", pageToken='" + pageToken + '\'' +
                '}';
    }

    /**
     * Default direction for both the no-argument constructor and the builder. Static
     * initialisation runs when the class loads, before any instance exists, so its place after the
     * constructors that use it does not matter.
     */
    private static final V2NIMSearchDirection DIRECTION_DEFAULT = V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_BACKWARD;

    private static final V2NIMSearchStrategy STRATEGY_DEFAULT = V2NIMSearchStrategy.V2NIM_SEARCH_STRATEGY_FTS;

    /**
     * Usage order is builder(), then any with-methods in any order, then build(). A repeated call
     * to the same with-method overwrites the earlier value, and build() may be called more than
     * once, each time from the current fields.
     */
    public static final class V2NIMMessageSearchExParamsBuilder {
        private String conversationId;
        private List<String> keywordList;
        private V2NIMSearchKeywordMathType keywordMatchType = V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;
        private List<String> senderAccountIds;
        private List<V2NIMMessageType> messageTypes;
        private List<Integer> messageSubtypes;
        private long searchStartTime;
        private long searchTimePeriod;
        private int limit = LIMIT_DEFAULT;
        private V2NIMSearchDirection direction = DIRECTION_DEFAULT;
        private V2NIMSearchStrategy strategy = STRATEGY_DEFAULT;
        private String pageToken;

        /**
         * Private, so a builder can only be obtained through builder().
         */
        private V2NIMMessageSearchExParamsBuilder() {
        }

        public static V2NIMMessageSearchExParamsBuilder builder() {
            return new V2NIMMessageSearchExParamsBuilder();
        }

        public V2NIMMessageSearchExParamsBuilder withConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withKeywordList(List<String> keywordList) {
            this.keywordList = keywordList;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withKeywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
            this.keywordMatchType = keywordMatchType;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSenderAccountIds(List<String> senderAccountIds) {
            this.senderAccountIds = senderAccountIds;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withMessageSubtypes(List<Integer> messageSubtypes) {
            this.messageSubtypes = messageSubtypes;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSearchStartTime(long searchStartTime) {
            this.searchStartTime = searchStartTime;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSearchTimePeriod(long searchTimePeriod) {
            this.searchTimePeriod = searchTimePeriod;
            return this;
        }

        /**
         * Stores the value unchanged, with no range check; withLimit(500) yields getLimit() of
         * 500.
         */
        public V2NIMMessageSearchExParamsBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * A null argument leaves the current direction in place, so withSearchDirection(null)
         * right after builder() keeps the backward default.
         */
        public V2NIMMessageSearchExParamsBuilder withSearchDirection(V2NIMSearchDirection direction) {
            if (direction == null) {
                return this;
            }
            this.direction = direction;
            return this;
        }

        /**
         * Unlike withSearchDirection, a null here is stored, and build() then passes a null
         * strategy instead of the FTS default.
         */
        public V2NIMMessageSearchExParamsBuilder withSearchStrategy(V2NIMSearchStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withPageToken(String pageToken) {
            this.pageToken = pageToken;
            return this;
        }

        /**
         * Makes a new params object from the builder's current fields. The builder keeps its
         * state, so further with-calls and a second build() give an independent object that still
         * shares any unchanged list references.
         */
        public V2NIMMessageSearchExParams build() {
            return new V2NIMMessageSearchExParams(
                    conversationId,
                    keywordList,
                    keywordMatchType,
                    senderAccountIds,
                    messageTypes,
                    messageSubtypes,
                    searchStartTime,
                    searchTimePeriod,
                    limit,
                    direction,
                    strategy,
                    pageToken);
        }
    }
}
