package com.netease.nimlib.sdk.v2.topic.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

/**
 * 获取评论回复列表结果
 */
public interface V2NIMTopicMessageListResult {

    /**
     * 主评的具体信息
     * @return 主评的具体信息
     */
    V2NIMMessage getAnchorMessage();

    /**
     * 回复列表
     * @return 回复列表
     */
    List<V2NIMMessage> getReplyList();

    /**
     * 是否有更多的数据
     * @return 是否有更多的数据
     */
    boolean hasMore();
}
