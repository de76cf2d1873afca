package com.netease.nimlib.coexist.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;

import com.netease.nimlib.coexist.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.coexist.sdk.v2.message.model.V2NIMMessageFilter;
import com.netease.nimlib.coexist.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.coexist.sdk.v2.message.option.V2NIMCloudMessageListOption;
import com.netease.nimlib.coexist.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.coexist.sdk.v2.message.option.V2NIMImportMessagesToLocalOption;
import com.netease.nimlib.coexist.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.coexist.sdk.v2.message.option.V2NIMThreadMessageListOption;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMMessageAIRegenParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMMessageAIStreamStopParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMModifyMessageParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMUpdateLocalMessageParams;
import com.netease.nimlib.coexist.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.coexist.sdk.v2.message.result.V2NIMCollectionListResult;
import com.netease.nimlib.coexist.sdk.v2.message.result.V2NIMMessageListResult;
import com.netease.nimlib.coexist.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.coexist.sdk.v2.message.result.V2NIMModifyMessageResult;
import com.netease.nimlib.coexist.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.coexist.sdk.v2.message.result.V2NIMThreadMessageListResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息服务
 */
public interface V2NIMMessageService {
    /**
     * 发送消息，调用后将以异步方式回调发送结果
     *
     * @param message         待发送的消息
     * @param conversationId  会话ID
     * @param params          发送消息的参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     * @param progressCallback 进度回调 {@link V2NIMProgressCallback}
     */
    void sendMessage(V2NIMMessage message, String conversationId, V2NIMSendMessageParams params, V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback);

    /**
     * 停止AI流式消息生成
     *
     * @param message         待停止输出的消息
     * @param params          停止参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void stopAIStreamMessage(V2NIMMessage message, V2NIMMessageAIStreamStopParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * AI消息再生
     *
     * @param message         再生的消息
     * @param params          再生参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void regenAIMessage(V2NIMMessage message, V2NIMMessageAIRegenParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 发送回复消息，调用后将以异步方式回调发送结果
     *
     * @param message         待发送的回复消息
     * @param repliedMessage  被引用消息
     * @param params          发送消息的参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     * @param progressCallback 进度回调 {@link V2NIMProgressCallback}
     */
    void replyMessage(V2NIMMessage message, V2NIMMessage repliedMessage, V2NIMSendMessageParams params, V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback);

    /**
     * 撤回消息
     *
     * @param message         待撤回的消息
     * @param params          撤回消息的参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void revokeMessage(V2NIMMessage message, V2NIMMessageRevokeParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);
    /**
     * 按option，查询本地数据库消息列表
     *
     * @param option          {@link V2NIMMessageListOption}
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getMessageList(V2NIMMessageListOption option, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 按option，查询本地数据库消息列表
     *
     * @param option          {@link V2NIMMessageListOption}
     * @return V2NIMSyncResult 包装消息列表
     */
    V2NIMSyncResult<List<V2NIMMessage>> getMessageList(V2NIMMessageListOption option);

    /**
     * 按option，查询本地数据库消息列表扩展接口
     *
     * @param option          {@link V2NIMMessageListOption}
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getMessageListEx(V2NIMMessageListOption option, V2NIMSuccessCallback<V2NIMMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 按option，查询服务器端消息列表
     *
     * @param option          {@link V2NIMCloudMessageListOption}
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getCloudMessageList(V2NIMCloudMessageListOption option, V2NIMSuccessCallback<V2NIMMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据消息ID列表，查询本地消息列表
     *
     * @param messageIds      消息ID列表
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getMessageListByIds(List<String> messageIds, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据消息ID列表查询消息列表
     *
     * @param messageIds 消息ID列表
     * @param sessionId  会话ID
     * @return V2NIMSyncResult 包装消息列表结果， 此接口为即时返回结果，不需要结果回调
     */
    V2NIMSyncResult<List<V2NIMMessage>> getMessageListByIds(List<String> messageIds, String sessionId);

    /**
     * 根据消息索引列表，查询消息列表
     *
     * @param messageRefers   消息索引列表
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getMessageListByRefers(List<V2NIMMessageRefer> messageRefers, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 删除消息
     *
     * @param message         待删除的消息
     * @param serverExtension 服务器扩展字段
     * @param deleteRoam      同步删除多端消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void deleteMessage(V2NIMMessage message, String serverExtension, boolean deleteRoam, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 批量删除消息
     *
     * @param messages        待删除的消息列表
     * @param serverExtension 服务器扩展字段
     * @param deleteRoam      是否同步云端删除消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void deleteMessages(List<V2NIMMessage> messages, String serverExtension, boolean deleteRoam, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 清除历史消息
     *
     * @param option          清除历史消息选项参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void clearHistoryMessage(V2NIMClearHistoryMessageOption option, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 清除漫游消息
     *
     * @param conversationIds 要清除漫游消息的会话ID列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void clearRoamingMessage(List<String> conversationIds, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新消息的本地扩展
     *
     * @param message         待更新的消息
     * @param localExtension  新的本地扩展
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void updateMessageLocalExtension(V2NIMMessage message, String localExtension, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新本地消息
     *
     * @param message         待更新的消息
     * @param params          更新参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void updateLocalMessage(V2NIMMessage message, V2NIMUpdateLocalMessageParams params, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 插入本地消息
     *
     * @param message         待插入的消息
     * @param senderId        发送者id
     * @param conversationId  会话id
     * @param timestamp       发送时间
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void insertMessageToLocal(V2NIMMessage message, String senderId, String conversationId, long timestamp, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 消息置顶
     *
     * @param message         待置顶的消息
     * @param serverExtension 服务器扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void pinMessage(V2NIMMessage message, String serverExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 消息取消置顶
     *
     * @param messageRefer    待取消置顶的消息引用
     * @param serverExtension 服务器扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void unpinMessage(V2NIMMessageRefer messageRefer, String serverExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新置顶消息
     *
     * @param message         待更新的置顶消息
     * @param serverExtension 服务器扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void updatePinMessage(V2NIMMessage message, String serverExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取置顶消息列表
     *
     * @param conversationId  会话ID
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getPinnedMessageList(String conversationId, V2NIMSuccessCallback<List<V2NIMMessagePin>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加消息快捷评论
     *
     * @param message         被评论的消息
     * @param index           评论索引
     * @param serverExtension 服务器扩展字段
     * @param pushConfig      消息快捷评论推送配置 {@link V2NIMMessageQuickCommentPushConfig}
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void addQuickComment(V2NIMMessage message, long index, String serverExtension, V2NIMMessageQuickCommentPushConfig pushConfig, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 删除消息快捷评论
     *
     * @param messageRefer    被评论的消息
     * @param index           评论索引
     * @param serverExtension 服务器扩展字段
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void removeQuickComment(V2NIMMessageRefer messageRefer, long index, String serverExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 批量查询消息快捷评论
     *
     * @param messages        要查询的消息列表
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getQuickCommentList(List<V2NIMMessage> messages, V2NIMSuccessCallback<Map<String, List<V2NIMMessageQuickComment>>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加收藏
     *
     * @param params  参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void addCollection(V2NIMAddCollectionParams params, V2NIMSuccessCallback<V2NIMCollection> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 删除收藏
     *
     * @param collections     要删除的收藏列表
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void removeCollections(List<V2NIMCollection> collections, V2NIMSuccessCallback<Integer> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新收藏扩展
     *
     * @param collection      要更新的收藏
     * @param newExtension    新的扩展
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void updateCollectionExtension(V2NIMCollection collection, String newExtension, V2NIMSuccessCallback<V2NIMCollection> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取收藏列表
     *
     * @param option          获取收藏列表的参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getCollectionListByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<List<V2NIMCollection>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取收藏列表
     *
     * @param option          获取收藏列表的参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getCollectionListExByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<V2NIMCollectionListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 发送P2P消息已读回执
     *
     * @param message 消息
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void sendP2PMessageReceipt(V2NIMMessage message, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取P2P消息已读回执
     *
     * @param sessionId 会话id
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getP2PMessageReceipt(String sessionId, V2NIMSuccessCallback<V2NIMP2PMessageReadReceipt> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 判断一条自己发送的P2P消息对方是否已读
     *
     * @param message 要判断的消息
     * @return true代表已读，false代表未读
     */
    boolean isPeerRead(V2NIMMessage message);

    /**
     * 发送群消息已读回执
     *
     * @param messages 待发送的消息
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void sendTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取群消息已读回执
     *
     * @param messages 消息列表
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<List<V2NIMTeamMessageReadReceipt>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取群消息已读未读列表
     *
     * @param message 要查询的消息
     * @param ids     要查询的用户id列表
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getTeamMessageReceiptDetail(V2NIMMessage message, Set<String> ids, V2NIMSuccessCallback<V2NIMTeamMessageReadReceiptDetail> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 语音转文字
     *
     * @param params 语音转文字参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void voiceToText(V2NIMVoiceToTextParams params, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 取消消息里的附件上传
     *
     * @param message 消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void cancelMessageAttachmentUpload(V2NIMMessage message, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 搜索消息
     *
     * @param params 参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void searchCloudMessages(V2NIMMessageSearchParams params, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 搜索消息
     *
     * @param params 参数
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void searchCloudMessagesEx(V2NIMMessageSearchExParams params, V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 本地搜索消息
     *
     * @param params 参数 {@link V2NIMMessageSearchExParams}
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void searchLocalMessages(V2NIMMessageSearchExParams params, V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取话题消息列表
     *
     * @param option
     *            获取消息选项{@link V2NIMThreadMessageListOption}
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getThreadMessageList(V2NIMThreadMessageListOption option, V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取本地话题消息列表
     *
     * @param refer           引用的消息
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     */
    void getLocalThreadMessageList(V2NIMMessageRefer refer, V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 修改消息 {@link V2NIMModifyMessageParams}
     *
     * @param message         消息
     * @param params          参数
     * @param successCallback 成功回调 {@link V2NIMModifyMessageResult}  {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     * */
    void modifyMessage(V2NIMMessage message, V2NIMModifyMessageParams params, V2NIMSuccessCallback<V2NIMModifyMessageResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 注册自定义附件解析器
     *
     * @param parser {@link V2NIMMessageCustomAttachmentParser}
     * */
    void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 反注册自定义附件解析器
     *
     * @param parser {@link V2NIMMessageCustomAttachmentParser}
     * */
    void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 设置收消息过滤器
     *
     * @param filter {@link V2NIMMessageFilter}
     * */
    void setMessageFilter(V2NIMMessageFilter filter);

    /**
     * 从需要导入的消息列表中取出消息插入到本地
     * @param messages 要导入的消息列表
     * @param option   导入选项 {@link V2NIMImportMessagesToLocalOption}
     * @param successCallback 成功回调 {@link V2NIMSuccessCallback}
     * @param failureCallback 失败回调 {@link V2NIMFailureCallback}
     * */
    void importMessagesToLocal(List<V2NIMMessage> messages, V2NIMImportMessagesToLocalOption option, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加消息监听
     *
     * @param listener {@link V2NIMMessageListener}
     * */
    void addMessageListener(V2NIMMessageListener listener);

    /**
     * 删除消息监听
     *
     * @param listener {@link V2NIMMessageListener}
     * */
    void removeMessageListener(V2NIMMessageListener listener);
}
