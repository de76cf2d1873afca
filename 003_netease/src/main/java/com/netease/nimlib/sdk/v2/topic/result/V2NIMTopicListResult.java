package com.netease.nimlib.sdk.v2.topic.result;

import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;

import java.util.List;

/**
 * 获取评论列表结果
 */
public interface V2NIMTopicListResult {

    /**
     * 评论列表
     * @return 评论列表
     */
    List<V2NIMTopic> getTopicList();

    /**
     * 向前查询下一页记录的起始key。
     * @return 下一页记录的起始key
     */
    String getNextToken();

    /**
     * 是否有更多的数据
     * @return 是否有更多的数据
     */
    boolean hasMore();
}
