/*
 * Pairs the ordinary message-sending parameters with the parameters for creating a topic, which
 * are passed together when sending a topic message. It stores both as given and does no validation
 * of its own, so either may be null.
 */
package com.netease.nimlib.sdk.v2.topic.params;

import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;

/**
 * 发送话题消息参数
 */
public class V2NIMSendTopicMessageParams {

    private final V2NIMSendMessageParams sendMessageParams;
    private final V2NIMCreateTopicParams createTopicParams;

    /**
     * 构造函数
     *
     * @param sendMessageParams 发送消息参数
     * @param createTopicParams 创建话题参数
     */
    public V2NIMSendTopicMessageParams(V2NIMSendMessageParams sendMessageParams, V2NIMCreateTopicParams createTopicParams) {
        this.sendMessageParams = sendMessageParams;
        this.createTopicParams = createTopicParams;
    }

    /**
     * 获取发送消息参数
     * @return 发送消息参数
     */
    public V2NIMSendMessageParams getSendMessageParams() {
        return sendMessageParams;
    }

    /**
     * 获取创建话题参数
     * @return 创建话题参数
     */
    public V2NIMCreateTopicParams getCreateTopicParams() {
        return createTopicParams;
    }
}
