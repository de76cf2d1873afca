package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageFilter;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCloudMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMImportMessagesToLocalOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMThreadMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMClearLocalMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIRegenParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIStreamStopParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageInsertParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMModifyMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMTextTranslateParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMUpdateLocalMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMModifyMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMTextTranslationResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMThreadMessageListResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：消息服务，支持注册监听、过滤、各种消息的发送、回复、撤回、删除、图文混排、各种消息的获取、本地消息检索、更新、导入、导出等
 */
public interface V2NIMMessageService {
    /**
     * 发送消息
     *
     * @param message         消息
     * @param conversationId  会话ID
     * @param params          消息发送参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     * @param progressCallback 消息发送时附件相关进度回调
     */
    void sendMessage(V2NIMMessage message, String conversationId, V2NIMSendMessageParams params, V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback);

    /**
     * 停止AI消息回复流
     * @param message AI流式消息
     * @param params 停止消息流参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void stopAIStreamMessage(V2NIMMessage message, V2NIMMessageAIStreamStopParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * AI消息重新生成
     * @param message AI消息
     * @param params AI消息生成参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void regenAIMessage(V2NIMMessage message, V2NIMMessageAIRegenParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 回复消息
     *
     * @param message         消息
     * @param repliedMessage  被回复的消息
     * @param params          消息发送参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     * @param progressCallback 消息发送时附件相关进度回调
     */
    void replyMessage(V2NIMMessage message, V2NIMMessage repliedMessage, V2NIMSendMessageParams params, V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback);

    /**
     * 撤回消息
     *
     * @param message         消息
     * @param params          需要告知对方的信息，可选
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void revokeMessage(V2NIMMessage message, V2NIMMessageRevokeParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取流式会话消息，获取一个会话的本地消息列表，支持按条件查询
     *
     * @param option          查询条件
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getMessageList(V2NIMMessageListOption option, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取会话消息，获取一个会话的本地消息列表，支持按条件查询
     *
     * @param option 查询条件
     * @return 查询结果
     */
    V2NIMSyncResult<List<V2NIMMessage>> getMessageList(V2NIMMessageListOption option);

    /**
     * 获取流式会话消息，获取一个会话的本地消息列表，支持按条件查询
     *
     * @param option          查询条件
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getMessageListEx(V2NIMMessageListOption option, V2NIMSuccessCallback<V2NIMMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 主动拉取云端消息列表。根据条件去分页查询，返回结果和本地时间排序规则一致
     *
     * @param option          查询条件
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getCloudMessageList(V2NIMCloudMessageListOption option, V2NIMSuccessCallback<V2NIMMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据消息 clientId获取本地消息列表
     *
     * @param messageClientIds 消息clientId列表
     * @param successCallback  成功回调
     * @param failureCallback  失败回调
     */
    void getMessageListByIds(List<String> messageClientIds, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 在当前线程（调用线程）中根据消息 clientId获取本地消息列表
     *
     * @param messageClientIds 消息clientId列表
     * @param conversationId conversationId
     * @return {@link V2NIMSyncResult}
     */
    V2NIMSyncResult<List<V2NIMMessage>> getMessageListByIds(List<String> messageClientIds, String conversationId);

    /**
     * 根据消息关联信息批量获取消息列表
     *
     * @param messageRefers   消息关联信息列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getMessageListByRefers(List<V2NIMMessageRefer> messageRefers, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据反垃圾信息,删除本地的一条消息
     *
     * @param message         消息
     * @param antiSpamContent 反垃圾内容配置
     * @param isSelf          是否将自己的所有已登录端都删除这条消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void deleteMessage(V2NIMMessage message, String antiSpamContent, boolean isSelf, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据反垃圾信息，批量删除本地消息
     *
     * @param messages        消息列表
     * @param antiSpamContent 反垃圾内容配置
     * @param isSelf          是否将自己的所有已登录端都删除这条消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void deleteMessages(List<V2NIMMessage> messages, String antiSpamContent, boolean isSelf, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 清空本地和云端历史消息
     *
     * @param option          清空消息参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void clearHistoryMessage(V2NIMClearHistoryMessageOption option, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 清空会话的云端漫游消息，根据会话ID数组批量清空
     *
     * @param conversationIds 会话ID列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void clearRoamingMessage(List<String> conversationIds, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);
    
    
    /**
     * 更新消息的本地扩展字段
     * @param message 消息
     * @param localExtension 本地扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void updateMessageLocalExtension(V2NIMMessage message, String localExtension, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback);


    
    /**
     * 更新本地消息，可以更新消息内容，以及附件相关信息
     * @param message 消息
     * @param params 消息更新参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void updateLocalMessage(V2NIMMessage message, V2NIMUpdateLocalMessageParams params, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback);


    /**
     * 将消息写入本地
     *
     * @param message         消息
     * @param senderId        发送方人员ID。可设置null,表示发送方是自己
     * @param conversationId  会话ID
     * @param timestamp       写入本地时间戳。单位为 1970 至今的毫秒数。当它小于等于0时，消息timestamp为现在的时间戳
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void insertMessageToLocal(V2NIMMessage message, String senderId, String conversationId, long timestamp, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback);
    
    
    /**
     * 将消息写入本地会话
     * @param message 消息
     * @param params 消息插入参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void insertMessageToLocalEx(V2NIMMessage message,V2NIMMessageInsertParams params, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 在会话内置顶消息
     *
     * @param message         消息
     * @param serverExtension 扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void pinMessage(V2NIMMessage message, String serverExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 取消会话内置顶消息
     *
     * @param messageRefer    消息关联信息
     * @param reason          取消置顶原因
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void unpinMessage(V2NIMMessageRefer messageRefer, String reason, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 在会话内更新置顶消息信息
     *
     * @param message         被置顶的消息
     * @param serverExtension 扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void updatePinMessage(V2NIMMessage message, String serverExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取会话内置顶消息
     *
     * @param conversationId  会话ID
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getPinnedMessageList(String conversationId, V2NIMSuccessCallback<List<V2NIMMessagePin>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 给消息添加快捷评论。通过回调或 [V2NIMQuickCommentListener] 通知
     *
     * @param message         消息
     * @param index           消息快捷评论索引值
     * @param pushContent     推送内容
     * @param config          配置
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void addQuickComment(V2NIMMessage message, long index, String pushContent,
                         V2NIMMessageQuickCommentPushConfig config,
                         V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 移除消息的快捷评论。通过回调或 [V2NIMQuickCommentListener] 通知
     *
     * @param messageRefer    消息关联信息
     * @param index           消息快捷评论索引值
     * @param pushContent     推送内容
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void removeQuickComment(V2NIMMessageRefer messageRefer, long index, String pushContent,
                            V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 批量获取消息快捷评论列表。可批量获取多条消息的快捷评论列表
     *
     * @param messages        查询的消息列表
     * @param successCallback Key 为 {@link V2NIMMessage#getMessageRefer()#toImChain()}，Value 为 {@link List<V2NIMMessageQuickComment>}
     * @param failureCallback 失败回调
     */
    void getQuickCommentList(List<V2NIMMessage> messages,
                             V2NIMSuccessCallback<Map<String, List<V2NIMMessageQuickComment>>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加收藏
     *
     * @param params          参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void addCollection(V2NIMAddCollectionParams params, V2NIMSuccessCallback<V2NIMCollection> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据 id 删除收藏，可以批量删除
     *
     * @param collections     删除的收藏列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void removeCollections(List<V2NIMCollection> collections, V2NIMSuccessCallback<Integer> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 修改收藏 extension
     *
     * @param collection      修改的收藏
     * @param collectionExt   收藏 extension
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void updateCollectionExtension(V2NIMCollection collection, String collectionExt, V2NIMSuccessCallback<V2NIMCollection> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 分页获取收藏列表（根据收藏类型和时间查询）
     *
     * @param option          查询条件
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getCollectionListByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<List<V2NIMCollection>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 分页获取收藏列表（根据收藏类型和时间查询）
     *
     * @param option          查询条件
     * @param successCallback 返回收藏列表
     * @param failureCallback 失败回调
     */
    void getCollectionListExByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<V2NIMCollectionListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 发送点对点消息的已读回执。会受到 [V2NIMMessageListener.onReceiveP2PMessageReadReceipts] 通知
     *
     * @param message         消息
     * @param successCallback 发送已读回执的消息
     * @param failureCallback 失败回调
     */
    void sendP2PMessageReceipt(V2NIMMessage message, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 查询单聊会话的已读回执和未读回执的时间戳。会受到 [V2NIMMessageListener.onReceiveP2PMessageReadReceipts] 通知
     *
     * @param conversationId  会话 id
     * @param successCallback 会话对应点对点消息已读回执
     * @param failureCallback 失败回调
     */

    void getP2PMessageReceipt(String conversationId, V2NIMSuccessCallback<V2NIMP2PMessageReadReceipt> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 查询指定点对点消息的对端是否已读
     *
     * @param message         指定点对点消息
     * @return 对方是否已读
     */
    boolean isPeerRead(V2NIMMessage message);

    /**
     * 批量发送群消息的已读回执通知
     *
     * @param messages        群消息列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void sendTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 批量获取群消息已读回执
     *
     * @param messages        群消息列表
     * @param successCallback 群消息已读回执列表
     * @param failureCallback 失败回调
     */
    void getTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<List<V2NIMTeamMessageReadReceipt>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取单条群消息已读回执的详细信息
     *
     * @param message         群消息
     * @param accountIds      需要获取已读详情的用户帐号列表。必须是群成员，可以为空集合，为空时云信会使用全量群成员
     * @param successCallback 返回群消息已读回执的详细信息列表
     * @param failureCallback 失败回调
     */
    void getTeamMessageReceiptDetail(V2NIMMessage message, Set<String> accountIds, V2NIMSuccessCallback<V2NIMTeamMessageReadReceiptDetail> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 语音转文字
     *
     * @param params          语音消息转文字参数
     * @param successCallback 返回转换后的文本
     * @param failureCallback 失败回调
     */
    void voiceToText(V2NIMVoiceToTextParams params, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 取消上传消息附件, 需要在发消息的时候传入消息体才能取消上传消息附件
     *
     * @param message         消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void cancelMessageAttachmentUpload(V2NIMMessage message, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据消息类型搜索云端消息记录，返回结果按照消息的 time 倒序排列
     *
     * @param params          搜索参数
     * @param successCallback 消息记录列表
     * @param failureCallback 失败回调
     */
    void searchCloudMessages(V2NIMMessageSearchParams params, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据消息类型搜索云端消息记录，返回结果按照消息的 time 倒序排列,返回结果中包含没找到的会话id列表。
     *
     * @param params          搜索参数
     * @param successCallback 消息记录列表
     * @param failureCallback 失败回调
     */
    void searchCloudMessagesEx(V2NIMMessageSearchExParams params, V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 搜索本地消息，返回结果按照消息的 time 倒序排列,返回结果中包含没找到的会话id列表。
     *
     * @param params          搜索参数
     * @param successCallback 消息记录列表
     * @param failureCallback 失败回调
     */
    void searchLocalMessages(V2NIMMessageSearchExParams params, V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取话题下的消息集合，此回调返回的结果为按时间正序
     *
     * @param option          消息集合查询参数
     * @param successCallback 回调本次拉取结果以及根话题消息
     * @param failureCallback 失败回调
     */
    void getThreadMessageList(V2NIMThreadMessageListOption option, V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取本端存在的话题信息，此回调返回的结果为按时间正序
     *
     * @param rootMessage     根话题消息
     * @param successCallback 回调本次拉取结果以及根话题消息
     * @param failureCallback 失败回调
     */
    void getLocalThreadMessageList(V2NIMMessageRefer rootMessage, V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 修改一条消息，返回结果同步到本地消息表中。
     * 被修改后的消息内容会同步给消息接收方。
     *
     * @param message         被修改的消息
     * @param params          需要修改的内容。修改后通知需要推送时，推送内容不能为空
     * @param successCallback 返回modifyResult:修改消息的结果。pushResult:修改后通知的结果。被修改消息
     * @param failureCallback 失败回调
     */
    void modifyMessage(V2NIMMessage message, V2NIMModifyMessageParams params, V2NIMSuccessCallback<V2NIMModifyMessageResult> successCallback,
                       V2NIMFailureCallback failureCallback);

    /**
     * 注册自定义附件的解析器
     *
     * @param parser 自定义附件解析器
     */
    void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 反注册自定义附件的解析器
     *
     * @param parser 自定义附件解析器
     */
    void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 注册消息过滤器
     *
     * @param filter 消息过滤器
     */
    void setMessageFilter(V2NIMMessageFilter filter);

    /**
     * 导入消息到本地消息库
     *
     * @param messages        消息列表
     * @param option          导入消息到本地选项
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void importMessagesToLocal(List<V2NIMMessage> messages, V2NIMImportMessagesToLocalOption option,
                               V2NIMSuccessCallback<Void> successCallback,
                               V2NIMFailureCallback failureCallback);

    /**
     * 清理本地消息
     *
     * @param params          参数信息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void clearLocalMessage(V2NIMClearLocalMessageParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 翻译文本。
     *
     * @param params 文本翻译参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void translateText(V2NIMTextTranslateParams params, V2NIMSuccessCallback<V2NIMTextTranslationResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 注册消息相关的监听
     *
     * @param listener 消息变更的监听器
     */
    void addMessageListener(V2NIMMessageListener listener);

    /**
     * 反注册消息相关的监听
     *
     * @param listener 消息变更的监听器
     */
    void removeMessageListener(V2NIMMessageListener listener);
}
