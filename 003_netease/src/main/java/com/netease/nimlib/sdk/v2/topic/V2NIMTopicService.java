package com.netease.nimlib.sdk.v2.topic;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.topic.option.V2NIMTopicListOption;
import com.netease.nimlib.sdk.v2.topic.option.V2NIMTopicMessageListOption;
import com.netease.nimlib.sdk.v2.topic.params.V2NIMRemoveTopicsParams;
import com.netease.nimlib.sdk.v2.topic.params.V2NIMSendTopicMessageParams;
import com.netease.nimlib.sdk.v2.topic.params.V2NIMUpdateTopicParams;
import com.netease.nimlib.sdk.v2.topic.result.V2NIMTopicListResult;
import com.netease.nimlib.sdk.v2.topic.result.V2NIMTopicMessageListResult;

/**
 * 话题服务
 */
public interface V2NIMTopicService {

    /**
     * 删除话题
     *
     * @param params 删除话题参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void removeTopics(V2NIMRemoveTopicsParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新话题
     *
     * @param params 更新话题参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void updateTopic(V2NIMUpdateTopicParams params, V2NIMSuccessCallback<V2NIMTopic> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 发送话题消息
     *
     * @param message           消息体
     * @param conversationId    会话ID
     * @param topic             话题信息
     * @param params            发送话题消息参数
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     * @param progressCallback  进度回调
     */
    void sendTopicMessage(V2NIMMessage message, String conversationId, V2NIMTopic topic, V2NIMSendTopicMessageParams params
            , V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback);

    /**
     * 话题内消息回复
     *
     * @param message 消息体
     * @param replyMessage 被回复的消息
     * @param topic 话题信息
     * @param params 发送消息参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     * @param progressCallback 进度回调
     */
    void replyTopicMessage(V2NIMMessage message, V2NIMMessage replyMessage, V2NIMTopic topic, V2NIMSendMessageParams params, V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback);

    /**
     * 根据话题引用信息获取话题信息
     *
     * @param topicRefer 话题引用信息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getTopicByRefer(V2NIMTopicRefer topicRefer, V2NIMSuccessCallback<V2NIMTopic> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据选项查询话题列表
     *
     * @param option 话题列表查询选项
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getTopicListByOption(V2NIMTopicListOption option, V2NIMSuccessCallback<V2NIMTopicListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据选项查询话题消息列表
     *
     * @param option 话题消息列表查询选项
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getTopicMessageList(V2NIMTopicMessageListOption option, V2NIMSuccessCallback<V2NIMTopicMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加话题监听器
     *
     * @param listener 话题监听器
     */
    void addTopicListener(V2NIMTopicListener listener);

    /**
     * 移除话题监听器
     *
     * @param listener 话题监听器
     */
    void removeTopicListener(V2NIMTopicListener listener);
}
