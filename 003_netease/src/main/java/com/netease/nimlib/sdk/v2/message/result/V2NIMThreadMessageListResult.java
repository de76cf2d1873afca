package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

/**
 * getReplyCount is the total number of replies, while getReplyList holds only the latest few, so
 * the two can differ.
 */
public interface V2NIMThreadMessageListResult {

    /**
     * 消息
     *
     * @return V2NIMMessage
     */
    V2NIMMessage getMessage();

    /**
     * 本地时间戳
     *
     * @return 时间戳
     */
    long getTimestamp();

    /**
     * 评论数量
     *
     * @return 数量
     */
    int getReplyCount();

    /**
     * 回复最新几条V2NIMMessage
     *
     * @return List<V2NIMMessage>
     */
    List<V2NIMMessage> getReplyList();
}
