/*
 * Holds the parameters for paging through the messages of one topic and validates them in
 * isValidWithErrorMsg, which returns the first failing rule's message or null; isValid reduces
 * that to a boolean. Validation first requires the topic to be fully identified, including its
 * anchor message's client ID, server ID and time. It then checks limit and the time window. Only
 * when an anchor message is given does it finally require the anchor's creation time to fall
 * inside that window.
 */
package com.netease.nimlib.sdk.v2.topic.option;

import android.text.TextUtils;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;

/**
 * 话题消息列表查询选项
 */
public class V2NIMTopicMessageListOption {

    /**
     * Unlike the topic list option's bound, this one is private, so callers cannot read it.
     */
    private static final int MAX_LIMIT = 100;
    private final V2NIMTopic topic;
    private final long beginTime;
    private final long endTime;
    private final V2NIMMessage anchorMessage;
    private final int limit;
    private final V2NIMQueryDirection direction;
    private final V2NIMSortOrder sortOrder;
    
    /**
     * 构造函数
     * @param topic 话题信息
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param anchorMessage 锚点消息
     * @param limit 查询数量限制
     * @param direction 查询方向
     * @param sortOrder 排序方式
     */
    public V2NIMTopicMessageListOption(V2NIMTopic topic, long beginTime, long endTime, V2NIMMessage anchorMessage, int limit, V2NIMQueryDirection direction, V2NIMSortOrder sortOrder) {
        this.topic = topic;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.anchorMessage = anchorMessage;
        this.limit = limit;
        // A null direction defaults to descending and a null sort order to ascending, so neither
        // getter returns null.
        this.direction = direction == null ? V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC : direction;
        this.sortOrder = sortOrder == null ? V2NIMSortOrder.V2NIM_SORT_ORDER_ASC : sortOrder;
    }

    /**
     * 获取话题信息
     * @return 话题信息
     */
    public V2NIMTopic getTopic() {
        return topic;
    }

    /**
     * 获取开始时间
     * @return 开始时间
     */
    public long getBeginTime() {
        return beginTime;
    }

    /**
     * 获取结束时间
     * @return 结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 获取锚点消息
     * @return 锚点消息
     */
    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }

    /**
     * 获取查询数量限制
     * @return 查询数量限制
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 获取查询方向
     * @return 查询方向
     */
    public V2NIMQueryDirection getDirection() {
        return direction;
    }

    /**
     * 获取排序方式
     * @return 排序方式
     */
    public V2NIMSortOrder getSortOrder() {
        return sortOrder;
    }

    /**
     * 验证选项是否有效并返回错误信息
     * @return 错误信息，如果有效则返回null
     */
    public String isValidWithErrorMsg() {
        if (topic == null) {
            return "topic is null";
        }
        if (TextUtils.isEmpty(topic.getConversationId())) {
            return "topic conversationId is empty";
        }
        if (topic.getTopicId() <= 0) {
            return "topicId must be greater than 0";
        }
        if (topic.getCreateTime() <= 0) {
            return "topic createTime must be greater than 0";
        }
        if (TextUtils.isEmpty(topic.getMessageClientId())) {
            return "topic messageClientId is empty";
        }
        // The server message ID is a string; it is parsed to a long with 0L given as the fallback,
        // and only a parsed value above 0 passes.
        if (StringUtils.parseLong(topic.getMessageServerId(), 0L) <= 0) {
            return "topic messageServerId must be greater than 0";
        }
        if (topic.getMessageTime() <= 0) {
            return "topic messageTime must be greater than 0";
        }
        if (limit <= 0) {
            return "limit must be greater than 0";
        } else if (limit > MAX_LIMIT) {
            return "limit must be less than or equal to 100";
        }

        if (beginTime < 0) {
            return "beginTime must be greater than or equal to 0";
        }
        if (endTime < 0) {
            return "endTime must be greater than or equal to 0";
        }
        // As in the topic list option, an endTime of 0 leaves the window open at the top and skips
        // this ordering check.
        if (endTime != 0 && beginTime > endTime) {
            return "beginTime must be less than or equal to endTime";
        }
        // With no anchor there is nothing more to check, so a null anchor is valid once the topic,
        // limit and window pass.
        if (anchorMessage == null) {
            return null;
        }
        long createTime = anchorMessage.getCreateTime();
        if (createTime < beginTime) {
            return "anchorMessage createTime must be greater than or equal to beginTime";
        }
        // The anchor is always compared to beginTime but to endTime only when endTime is nonzero:
        // with beginTime 100 and endTime 0, an anchor created at 50 fails and one created at 9000
        // passes.
        if (endTime != 0 && createTime > endTime) {
            return "anchorMessage createTime must be less than or equal to endTime";
        }
        return null;
    }

    /**
     * 验证选项是否有效
     * @return 是否有效
     */
    public boolean isValid() {
        return isValidWithErrorMsg() == null;
    }
}
