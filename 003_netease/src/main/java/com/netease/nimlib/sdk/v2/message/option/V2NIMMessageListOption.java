/*
 * Holds the parameters for querying a conversation's message history: conversation id, optional
 * message-type filter, time window, page size, anchor message, direction, a strict-mode flag and a
 * local-only flag. The nested builder gathers them, starting at begin and end time 0, limit 50, no
 * direction and both flags false. build passes them to the private constructor, which replaces a
 * null direction with DESC. The built option has only final fields and getters, so it cannot
 * change after build.
 */
package com.netease.nimlib.sdk.v2.message.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

/**
 * 查询消息历史参数
 */
public class V2NIMMessageListOption implements Serializable {
    private final String conversationId;
    /**
     * Null unless withMessageTypes is called; the list is stored by reference, so later edits to
     * the caller's list show through.
     */
    private final List<V2NIMMessageType> messageTypes;
    private final long beginTime;
    private final long endTime;
    private final int limit;
    private final V2NIMMessage anchorMessage;
    private final V2NIMMessageQueryDirection direction;
    /**
     * Both flags are false unless set through the builder, since its boolean fields start at the
     * Java default.
     */
    private final boolean strictMode;
    private final boolean onlyQueryLocal;

    private static final long DEFAULT_BEGIN_TIME = 0;

    private static final long DEFAULT_END_TIME = 0;

    private static final int DEFAULT_LIMIT = 50;

    private V2NIMMessageListOption() {
        // Supplies an empty conversation id and the same defaults a fresh builder produces, with
        // both flags false.
        this("", null, DEFAULT_BEGIN_TIME, DEFAULT_END_TIME, DEFAULT_LIMIT, null, DEFAULT_DIRECTION, false, false);
    }

    private V2NIMMessageListOption(
            @NonNull String conversationId,
            @Nullable List<V2NIMMessageType> messageTypes,
            long beginTime,
            long endTime,
            int limit,
            @Nullable V2NIMMessage anchorMessage,
            @Nullable V2NIMMessageQueryDirection direction,
            boolean strictMode,
            boolean onlyQueryLocal
    ) {
        this.conversationId = conversationId;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.limit = limit;
        this.anchorMessage = anchorMessage;
        // The only place direction is normalised: for example, a builder with no withDirection
        // call passes null and the option stores DESC.
        this.direction = direction == null ? DEFAULT_DIRECTION : direction;
        this.strictMode = strictMode;
        this.onlyQueryLocal = onlyQueryLocal;
    }

    /**
     * 消息会话ID
     *
     * @return 消息会话ID
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * 消息类型数组
     *
     * @return 消息类型数组
     */
    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    /**
     * 起始时间
     *
     * @return 起始时间
     */
    public long getBeginTime() {
        return beginTime;
    }

    /**
     * 结束时间
     *
     * @return 结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 分页大小限制
     *
     * @return 分页大小限制
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 锚点消息
     *
     * @return 锚点消息
     */
    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }

    /**
     * 查询方向 默认为`DESC`方向
     *
     * @return 查询方向 默认为`DESC`方向
     */
    public V2NIMMessageQueryDirection getDirection() {
        // The constructor never leaves the field null, so this branch repeats that fallback to
        // keep the getter from returning null.
        if (direction == null) {
            return DEFAULT_DIRECTION;
        }
        return direction;
    }

    /**
     * 开启严格模式
     *
     * @return 是否开启严格模式
     */
    public boolean isStrictMode() {
        return strictMode;
    }

    /**
     * 是否仅查询本地消息，默认为`false`
     *
     * @return 是否仅查询本地消息
     */
    public boolean isOnlyQueryLocal() {
        return onlyQueryLocal;
    }

    /**
     * Declared below the constructors that use it; as a static final it is set during class
     * initialization, before any instance exists.
     */
    private static final V2NIMMessageQueryDirection DEFAULT_DIRECTION = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    public static final class V2NIMMessageListOptionBuilder {
        private final String conversationId;
        private List<V2NIMMessageType> messageTypes;
        private long beginTime = DEFAULT_BEGIN_TIME;
        private long endTime = DEFAULT_END_TIME;
        private int limit = DEFAULT_LIMIT;
        private V2NIMMessage anchorMessage;
        /**
         * Stays null until withDirection is called; build passes null through and the constructor
         * turns it into DESC.
         */
        private V2NIMMessageQueryDirection direction;
        private boolean strictMode;
        private boolean onlyQueryLocal;

        private V2NIMMessageListOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        /**
         * The conversation id is fixed when the builder is made and has no setter, so every option
         * built from this builder targets the same conversation.
         */
        public static V2NIMMessageListOptionBuilder builder(String conversationId) {
            return new V2NIMMessageListOptionBuilder(conversationId);
        }

        /**
         * 消息类型数组
         *
         * @param messageTypes 消息类型数组
         * @return 查询消息历史参数Builder
         */
        public V2NIMMessageListOptionBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        /**
         * 起始时间
         *
         * @param beginTime 起始时间
         * @return 查询消息历史参数Builder
         */
        public V2NIMMessageListOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        /**
         * 结束时间
         *
         * @param endTime 结束时间
         * @return 查询消息历史参数Builder
         */
        public V2NIMMessageListOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * 分页大小限制
         *
         * @param limit 分页大小限制
         * @return 查询消息历史参数Builder
         */
        public V2NIMMessageListOptionBuilder withLimit(int limit) {
            // Stored with no range check, so 0 or a negative value reaches the option unchanged.
            this.limit = limit;
            return this;
        }

        /**
         * 锚点消息
         *
         * @param anchorMessage 锚点消息
         * @return 查询消息历史参数Builder
         */
        public V2NIMMessageListOptionBuilder withAnchorMessage(V2NIMMessage anchorMessage) {
            this.anchorMessage = anchorMessage;
            return this;
        }

        /**
         * 查询方向 默认为`DESC`方向
         *
         * @param direction 查询方向
         * @return 查询消息历史参数Builder
         */
        public V2NIMMessageListOptionBuilder withDirection(V2NIMMessageQueryDirection direction) {
            // Passing null here is allowed, and the built option then holds DESC.
            this.direction = direction;
            return this;
        }

        /**
         * 开启严格模式
         *
         * @param strictMode 是否开启严格模式
         * @return 查询消息历史参数Builder
         */
        public V2NIMMessageListOptionBuilder withStrictMode(boolean strictMode) {
            // Only this flag is stored; turning strict mode on changes no other setting of the
            // builder.
            this.strictMode = strictMode;
            return this;
        }

        /**
         * 是否仅查询本地消息，默认为`false`
         *
         * @param onlyQueryLocal 是否仅查询本地消息
         * @return 查询消息历史参数Builder
         */
        public V2NIMMessageListOptionBuilder withOnlyQueryLocal(boolean onlyQueryLocal) {
            this.onlyQueryLocal = onlyQueryLocal;
            return this;
        }

        /**
         * 构建查询消息历史参数的方法。将开发者通过Builder方法
         * 设置的参数赋值至新创建的 {@link V2NIMMessageListOption} 对象中
         *
         * @return 查询消息历史参数实例
         */
        public V2NIMMessageListOption build() {
            // Creates a new option from the current builder state on each call, passing the same
            // messageTypes list and anchor message references.
            return new V2NIMMessageListOption(conversationId, messageTypes, beginTime, endTime, limit, anchorMessage, direction, strictMode, onlyQueryLocal);
        }
    }
}
