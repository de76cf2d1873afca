package com.netease.nimlib.coexist.sdk.v2.conversation.model;

import java.io.Serializable;

/**
 * 会话分组对象
 */
public interface V2NIMConversationGroup extends Serializable {

    /**
     * 会话群组 ID
     *
     * @return 会话群组 ID
     */
    String getGroupId();

    /**
     * 会话群组名称
     *
     * @return 会话群组名称
     */
    String getName();

    /**
     * 会话群组拓展字段
     *
     * @return 会话群组拓展字段
     */
    String getServerExtension();

    /**
     * 会话群组创建时间戳
     *
     * @return 会话群组创建时间戳
     */
    long getCreateTime();

    /**
     * 会话群组更新时间戳
     *
     * @return 会话群组更新时间戳
     */
    long getUpdateTime();
}
