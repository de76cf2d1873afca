package com.netease.nimlib.coexist.sdk.v2.message;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.io.Serializable;

/**
 * 消息索引
 */
public interface V2NIMMessageRefer extends Serializable {
    /**
     * 获取消息发送方accountId
     *
     * @return accountId
     */
    String getSenderId();

    /**
     * 获取消息接收方accountId
     *
     * @return accountId
     */
    String getReceiverId();

    /**
     * 客户端消息ID
     *
     * @return 消息ID
     */
    String getMessageClientId();

    /**
     * 服务器消息ID
     *
     * @return 服务器消息ID
     */
    String getMessageServerId();

    /**
     * 获取会话类型
     *
     * @return {@link V2NIMConversationType}
     */
    V2NIMConversationType getConversationType();

    /**
     * 获取会话ID
     *
     * @return 会话ID
     */
    String getConversationId();

    /**
     * 获取消息创建时间戳
     *
     * @return 消息创建时间戳
     */
    long getCreateTime();
}
