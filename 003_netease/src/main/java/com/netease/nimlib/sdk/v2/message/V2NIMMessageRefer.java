package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.io.Serializable;

/**
 * 根据消息生成的引用
 */
public interface V2NIMMessageRefer extends Serializable {

    /**
     * 消息发送者
     * @return 发送用户的accountId
     */
    String getSenderId();


    /**
     * 消息接收者
     * <br> 单聊接收者为对方accountId，群为team的Id，圈组为topicChannelId等
     * @return 接收者
     */
    String getReceiverId();


    /**
     * 消息客户端id
     * @return 消息客户端id
     */
    String getMessageClientId();


    /**
     * 消息服务端id
     * @return 消息服务端id
     */
    String getMessageServerId();


    /**
     * 会话类型
     * @return 采用{@link V2NIMConversationType}类型
     */
    V2NIMConversationType getConversationType();


    /**
     * 会话id
     * @return 会话id
     */
    String getConversationId();


    /**
     * 消息创建时间
     * @return 消息创建时间
     */
    long getCreateTime();
}
