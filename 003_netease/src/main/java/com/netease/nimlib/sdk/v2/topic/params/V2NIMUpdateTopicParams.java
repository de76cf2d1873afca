/*
 * Carries a topic to update together with its new name and server extension, and validates them in
 * isValidWithErrorMsg, returning the first failing rule's message or null. The topic must be
 * identified by a conversation ID, a positive topic ID and a positive creation time. A null name
 * or extension is left out of the checks that follow.
 */
package com.netease.nimlib.sdk.v2.topic.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;

/**
 * 更新话题参数
 */
public class V2NIMUpdateTopicParams {

    private static final int MAX_TOPIC_NAME_LENGTH = 128;
    private final V2NIMTopic topic;
    private final String topicName;
    private final String serverExtension;

    /**
     * 构造函数
     *
     * @param topic 要更新的话题
     * @param topicName 更新后的话题名称
     * @param serverExtension 更新后的服务器扩展字段
     */
    public V2NIMUpdateTopicParams(V2NIMTopic topic, String topicName, String serverExtension) {
        this.topic = topic;
        this.topicName = topicName;
        this.serverExtension = serverExtension;
    }

    /**
     * 获取话题
     * @return 话题
     */
    public V2NIMTopic getTopic() {
        return topic;
    }

    /**
     * 获取更新后的话题名称
     * @return 更新后的话题名称
     */
    public String getTopicName() {
        return topicName;
    }

    /**
     * 获取更新后的服务器扩展字段
     * @return 更新后的服务器扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 验证参数是否有效并返回错误信息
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

        // At least one field must be supplied; only null counts as absent, so an empty name or
        // extension passes this check.
        if (topicName == null && serverExtension == null) {
            return "topicName and serverExtension cannot both be null";
        }

        // Length is counted in Java chars, so a 128-char name passes and a 129-char name fails.
        if (topicName != null && topicName.length() > MAX_TOPIC_NAME_LENGTH) {
            return "topicName length must be less than or equal to 128";
        }

        return null;
    }

    /**
     * 验证参数是否有效
     * @return 是否有效
     */
    public boolean isValid() {
        return isValidWithErrorMsg() == null;
    }
}
