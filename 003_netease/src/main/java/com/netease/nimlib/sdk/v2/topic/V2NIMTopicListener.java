package com.netease.nimlib.sdk.v2.topic;

import java.util.List;

/**
 * 话题监听器
 */
public interface V2NIMTopicListener {

    /**
     * 话题新增事件
     *
     * @param topic 话题信息
     */
    void onTopicAdded(V2NIMTopic topic);

    /**
     * 话题删除事件
     *
     * @param topicReferList 话题引用列表
     */
    void onTopicsRemoved(List<V2NIMTopicRefer> topicReferList);

    /**
     * 话题更新事件
     *
     * @param topic 话题信息
     */
    void onTopicUpdated(V2NIMTopic topic);
}
