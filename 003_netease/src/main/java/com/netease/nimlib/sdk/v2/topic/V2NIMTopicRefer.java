package com.netease.nimlib.sdk.v2.topic;

import java.io.Serializable;

/**
 * 话题引用信息
 */
public interface V2NIMTopicRefer extends Serializable {

    /**
     * 获取话题会话 ID
     *
     * @return 话题会话 ID
     */
    String getConversationId();

    /**
     * 获取话题 ID
     *
     * @return 话题 ID
     */
    long getTopicId();

    /**
     * 获取创建时间
     *
     * @return 创建时间
     */
    long getCreateTime();
}
