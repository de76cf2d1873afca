/*
 * Holds the parameters for paging through a conversation's cloud message history: conversation id,
 * optional message-type filter, a time window, a page size, an optional anchor message and a
 * direction. The nested builder collects these, starting from begin and end time 0, a limit of 50
 * and no direction. build hands them to the private constructor, which turns a missing direction
 * into DESC. The result has only final fields and getters.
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
 * 分页获取云端消息历史参数
 */
public class V2NIMCloudMessageListOption implements Serializable {
    private final String conversationId;
    private final List<V2NIMMessageType> messageTypes;
    private final long beginTime;
    private final long endTime;
    private final int limit;
    private final V2NIMMessage anchorMessage;
    private final V2NIMMessageQueryDirection direction;

    /**
     * The builder starts both begin and end time at this 0 unless withBeginTime or withEndTime is
     * called.
     */
    private static final long DEFAULT_BEGIN_TIME = 0;

    private static final long DEFAULT_END_TIME = 0;

    private static final int DEFAULT_LIMIT = 50;

    private V2NIMCloudMessageListOption() {
        this("", null, DEFAULT_BEGIN_TIME, DEFAULT_END_TIME, DEFAULT_LIMIT, null, DEFAULT_DIRECTION);
    }

    private V2NIMCloudMessageListOption(
            @NonNull String conversationId,
            @Nullable List<V2NIMMessageType> messageTypes,
            long beginTime,
            long endTime,
            int limit,
            @Nullable V2NIMMessage anchorMessage,
            @Nullable V2NIMMessageQueryDirection direction
    ) {
        this.conversationId = conversationId;
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // through getMessageTypes.
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.limit = limit;
        this.anchorMessage = anchorMessage;
        // A null direction becomes DEFAULT_DIRECTION here, so a built option holds either DESC or
        // the direction that was set; for example, a builder with no withDirection call yields
        // DESC.
        this.direction = direction == null ? DEFAULT_DIRECTION : direction;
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
        // The constructor already maps null to DESC; this check repeats that fallback so the
        // getter never returns null.
        if (direction == null) {
            return DEFAULT_DIRECTION;
        }
        return direction;
    }

    /**
     * Declared after the constructors that use it, which works because a static final is set
     * during class initialization, before any instance is built.
     */
    private static final V2NIMMessageQueryDirection DEFAULT_DIRECTION = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    public static final class V2NIMCloudMessageListOptionBuilder {
        private final String conversationId;
        private List<V2NIMMessageType> messageTypes;
        private long beginTime = DEFAULT_BEGIN_TIME;
        private long endTime = DEFAULT_END_TIME;
        private int limit = DEFAULT_LIMIT;
        private V2NIMMessage anchorMessage;
        /**
         * Left null by default rather than set to DESC; the constructor supplies DESC when build
         * passes null.
         */
        private V2NIMMessageQueryDirection direction;

        private V2NIMCloudMessageListOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        /**
         * The conversation id is fixed here and has no setter, so each builder targets one
         * conversation.
         */
        public static V2NIMCloudMessageListOptionBuilder builder(String conversationId) {
            return new V2NIMCloudMessageListOptionBuilder(conversationId);
        }

        /**
         * 消息类型数组
         *
         * @param messageTypes 消息类型数组
         * @return 分页获取云端消息历史参数Builder
         */
        public V2NIMCloudMessageListOptionBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        /**
         * 起始时间
         *
         * @param beginTime 起始时间
         * @return 分页获取云端消息历史参数Builder
         */
        public V2NIMCloudMessageListOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        /**
         * 结束时间
         *
         * @param endTime 结束时间
         * @return 分页获取云端消息历史参数Builder
         */
        public V2NIMCloudMessageListOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * 分页大小限制
         *
         * @param limit 分页大小限制
         * @return 分页获取云端消息历史参数Builder
         */
        public V2NIMCloudMessageListOptionBuilder withLimit(int limit) {
            // Stored without any range check, so a value of 0 or below reaches the option
            // unchanged.
            this.limit = limit;
            return this;
        }

        /**
         * 锚点消息
         *
         * @param anchorMessage 锚点消息
         * @return 分页获取云端消息历史参数Builder
         */
        public V2NIMCloudMessageListOptionBuilder withAnchorMessage(V2NIMMessage anchorMessage) {
            // Null is allowed and stored as is.
            this.anchorMessage = anchorMessage;
            return this;
        }

        /**
         * 查询方向 默认为`DESC`方向
         *
         * @param direction 查询方向
         * @return 分页获取云端消息历史参数Builder
         */
        public V2NIMCloudMessageListOptionBuilder withDirection(V2NIMMessageQueryDirection direction) {
            this.direction = direction;
            return this;
        }

        /**
         * 构建分页获取云端消息历史参数的方法。将开发者通过Builder方法
         * 设置的参数赋值至新创建的 {@link V2NIMCloudMessageListOption} 对象中
         *
         * @return 分页获取云端消息历史参数实例
         */
        public V2NIMCloudMessageListOption build() {
            // Builds a new option from the current builder state on each call; the messageTypes
            // list is shared with the option, not copied.
            return new V2NIMCloudMessageListOption(conversationId, messageTypes, beginTime, endTime, limit, anchorMessage, direction);
        }
    }
}
