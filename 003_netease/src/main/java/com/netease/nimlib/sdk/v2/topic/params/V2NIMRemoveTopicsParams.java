/*
 * Wraps the list of topics to delete and validates it. The list must be non-empty, every entry
 * must be non-null with a non-empty conversation ID and a positive topic ID, and all entries must
 * share one conversation ID.
 */
package com.netease.nimlib.sdk.v2.topic.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;

import java.util.List;

/**
 * 删除话题参数
 */
public class V2NIMRemoveTopicsParams {
    private final List<V2NIMTopic> topicList;

    /**
     * 构造函数
     *
     * @param topicList 要删除的话题列表
     */
    public V2NIMRemoveTopicsParams(List<V2NIMTopic> topicList) {
        this.topicList = topicList;
    }

    /**
     * 获取话题列表
     * @return 话题列表
     */
    public List<V2NIMTopic> getTopicList() {
        return topicList;
    }

    /**
     * 验证参数是否有效并返回错误信息
     * @return 错误信息，如果有效则返回null
     */
    public String isValidWithErrorMsg() {
        // A null list and an empty list give the same message.
        if (topicList == null || topicList.isEmpty()) {
            return "topicList is empty";
        }
        // Set from the first topic and compared against each later one, so topics with
        // conversation IDs a, a, b fail on the third entry.
        String conversationId = null;
        for (V2NIMTopic topic : topicList) {
            if (topic == null) {
                return "topicList contains null topic";
            }
            if (TextUtils.isEmpty(topic.getConversationId())) {
                return "topic conversationId is empty";
            }
            if (topic.getTopicId() <= 0) {
                return "topicId must be greater than 0";
            }
            if (conversationId == null) {
                conversationId = topic.getConversationId();
            } else if (!TextUtils.equals(conversationId, topic.getConversationId())) {
                return "only topics in the same conversation can be removed together";
            }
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
