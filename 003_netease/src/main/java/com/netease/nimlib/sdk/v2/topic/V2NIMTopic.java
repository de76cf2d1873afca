package com.netease.nimlib.sdk.v2.topic;

/**
 * 话题信息
 */
public interface V2NIMTopic extends V2NIMTopicRefer {

    /**
     * 获取话题名称
     *
     * @return 话题名称
     */
    String getTopicName();

    /**
     * 获取锚点消息的客户端消息 ID
     *
     * @return 客户端消息 ID
     */
    String getMessageClientId();

    /**
     * 获取锚点消息的服务端消息 ID
     *
     * @return 服务端消息 ID
     */
    String getMessageServerId();

    /**
     * 获取锚点消息发送时间
     *
     * @return 锚点消息发送时间
     */
    long getMessageTime();

    /**
     * 获取扩展字段
     *
     * @return 扩展字段
     */
    String getServerExtension();

    /**
     * 获取话题更新时间
     *
     * @return 话题更新时间
     */
    long getUpdateTime();
}
