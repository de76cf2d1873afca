package com.netease.nimlib.sdk.qchat;

import androidx.annotation.NonNull;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.param.QChatAddQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatAreMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetCommentatorsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetLastMessageOfChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryByIdsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetQuickCommentsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetReferMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkSystemNotificationsReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatReplyMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatResendMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatResendSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.param.QChatRevokeMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchMsgByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendTypingEventParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.result.QChatAreMentionedMeMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatDeleteMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetCommentatorsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetLastMessageOfChannelsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMentionedMeMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetQuickCommentsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetReferMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatRevokeMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchMsgByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendSystemNotificationResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendTypingEventResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateSystemNotificationResult;

import java.util.List;

/**
 * 消息相关的服务
 *
 */
@NIMService("圈组消息服务")
public interface QChatMessageService {

    /**
     * 发送普通消息
     *
     * @param param
     * QChatSendMessageParam object
     *
     * @return 返回消息
     */
    InvocationFuture<QChatSendMessageResult> sendMessage(@NonNull QChatSendMessageParam param);

    /**
     * 回复消息
     *
     * @param param
     * QChatReplyMessageParam object
     *
     * @return 返回消息
     */
    InvocationFuture<QChatSendMessageResult> replyMessage(@NonNull QChatReplyMessageParam param);

    /**
     * 重发消息接口
     *
     * @param param
     * QChatResendMessageParam object
     *
     * @return 返回消息
     */
    InvocationFuture<QChatSendMessageResult> resendMessage(@NonNull QChatResendMessageParam param);

    /**
     * 下载附件接口
     *
     * @param param
     * QChatDownloadAttachmentParam object
     *
     */
    AbortableFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param);

    /**
     * 拉取历史消息记录<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）查询所在服务器的消息，不允许查询其他服务器消息，非服务器成员查询结果为空。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息，如果用户无查询消息的权限，查询结果为空。
     *
     * @param param
     * QChatGetMessageHistoryParam object
     *
     * @return 消息列表分页数据
     */
    InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(@NonNull QChatGetMessageHistoryParam param);

    /**
     * 更新消息
     *
     * @param param
     * QChatUpdateMessageParam object
     *
     * @return 更新返回消息
     */
    InvocationFuture<QChatUpdateMessageResult> updateMessage(@NonNull QChatUpdateMessageParam param);

    /**
     * 撤回消息接口<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）删除所在服务器的消息，但不允许删除非所在服务器的消息，删除非所在服务器或者无权限的操作结果为空，否则删除成功。<br>
     * 同一个服务器中，仅允许删除用户有查询权限（见QChatChannelMember）的频道的消息,删除无权限的频道消息返回[408 没有查看频道的权限]，否则删除成功。<br>
     *
     * @param param
     * QChatRevokeMessageParam object
     *
     * @return 操作结果
     */
    InvocationFuture<QChatRevokeMessageResult> revokeMessage(@NonNull QChatRevokeMessageParam param);

    /**
     * 删除消息接口<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）删除所在服务器的消息，但不允许删除非所在服务器的消息，删除非所在服务器或者无权限的操作结果为空。<br>
     * 同一个服务器中，仅允许删除用户有查询权限（见QChatChannelMember）的频道的消息，删除无权限的频道消息返回[408 没有查看频道的权限]，否则删除成功。<br>
     *
     * @param param
     * QChatDeleteMessageParam object
     *
     * @return 操作结果
     */
    InvocationFuture<QChatDeleteMessageResult> deleteMessage(@NonNull QChatDeleteMessageParam param);

    /**
     * 标记消息为已读接口<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）标记所在服务器的消息为已读，但不允许标记非所在服务器的消息为已读，标记非所在服务器或者无权限的操作结果为空。<br>
     * 同一个服务器中，仅允许标记用户有查询权限（见QChatChannelMember）的频道的消息为已读，标记无权限的频道消息为已读返回[408 没有查看频道的权限]，否则标记成功。<br>
     *
     * @param param
     * QChatMarkMessageReadParam object
     *
     * @return 操作结果
     */
    InvocationFuture<Void> markMessageRead(@NonNull QChatMarkMessageReadParam param);

    /**
     * 发送系统通知信息接口<br>
     * 服务器管理员（见{@link QChatRole}）发送跨服通知，系统会把消息发送到所有服务器的SYS频道，以私信形式转达。<br>
     * 服务器管理员（见{@link QChatRole}）发送单服通知，系统会把消息发送到指定服务器的SYS频道，以私信形式转达。<br>
     * 服务器管理员（见{@link QChatRole}）需要同时拥有文字频道和系统频道的权限才允许系统通知操作。<br>
     *
     * @param param
     * QChatSendSystemNotificationParam object
     *
     * @return 返回系统消息
     */
    InvocationFuture<QChatSendSystemNotificationResult> sendSystemNotification(@NonNull QChatSendSystemNotificationParam param);

    /**
     * 重发系统通知信息接口<br>
     * 服务器管理员（见{@link QChatRole}）再次发送跨服通知，系统会把消息发送到所有服务器的SYS频道，以私信形式转达。<br>
     * 服务器管理员（见{@link QChatRole}）再次发送单服通知，系统会把消息发送到指定服务器的SYS频道，以私信形式转达。<br>
     * 服务器管理员（见{@link QChatRole}）需要同时拥有文字频道和系统频道的权限才允许系统通知操作。<br>
     *
     * @param param
     * QChatResendSystemNotificationParam object
     *
     * @return 返回系统消息
     */
    InvocationFuture<QChatSendSystemNotificationResult> resendSystemNotification(@NonNull QChatResendSystemNotificationParam param);

    /**
     * 更新系统通知信息接口<br>
     * 仅允许更新系统通知（跨服/单服）消息对象，即通知消息类型为 {@link QChatSystemNotificationMsgType#CustomCentralizedNotification} 与 {@link QChatSystemNotificationMsgType#CentralizedNotification}的消息对象。
     *
     * @param param
     * QChatUpdateSystemNotificationParam object
     *
     * @return 返回系统消息
     */
    InvocationFuture<QChatUpdateSystemNotificationResult> updateSystemNotification(@NonNull QChatUpdateSystemNotificationParam param);

    /**
     * 标记系统通知信息为已读接口。<br>
     * 传入的时间戳之前的系统通知消息，都会被标记为已读。
     *
     * @param param
     * QChatMarkSystemNotificationsReadParam object
     *
     * @return 操作结果
     */
    InvocationFuture<Void> markSystemNotificationsRead(@NonNull QChatMarkSystemNotificationsReadParam param);

    /**
     * 清除系统消息通知栏
     *
     */
    @SuppressWarnings("unused")
    void clearMsgNotify();

    /**
     * 按ids批量查询消息接口<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）查询所在服务器的消息，不允许查询其他服务器消息，非服务器成员查询结果为空。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息，如果用户无查询消息的权限，查询结果为空。<br>
     *
     * @param param
     * QChatGetMessageHistoryByIdsParam object
     *
     * @return 消息列表分页数据
     */
    InvocationFuture<QChatGetMessageHistoryResult> getMessageHistoryByIds(@NonNull QChatGetMessageHistoryByIdsParam param);

    /**
     * 引用消息查询接口<br>
     * 若 needParticipants = false，仅仅允许服务器成员（见{@link QChatServerMember}）查询所在服务器的消息，不允许查询其他服务器消息，非服务器成员查询结果为空。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息，如果用户无查询消息的权限，查询结果为空。<br>
     * 若 needParticipants = true，除检查权限外，同时检查目标消息所处频道类型，若为公开（全网可见）类型频道，可查询成功，否则：<br>
     * 仅允许服务器成员（见{@link QChatServerMember}）查询所在服务器的消息，不允许查询其他服务器消息，非服务器成员查询结果为空。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息，如果用户无查询消息的权限，查询结果为空。<br>
     *
     * @param param
     * QChatGetReferMessagesParam object
     *
     * @return 消息列表数据
     */
    InvocationFuture<QChatGetReferMessagesResult> getReferMessages(@NonNull QChatGetReferMessagesParam param);

    /**
     * 查询消息详情缩略信息列表<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）查询所在服务器的消息，不允许查询其他服务器消息，非服务器成员查询结果为空。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息，如果用户无查询消息的权限，查询结果为空。<br>
     *
     * @param param
     * QChatGetMessageThreadInfosParam object
     *
     * @return 消息详情缩略信息列表数据
     */
    InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(@NonNull QChatGetMessageThreadInfosParam param);

    /**
     * 查询子区消息接口<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）查询所在服务器的消息，不允许查询其他服务器消息，非服务器成员查询结果为空。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息，如果用户无查询消息的权限，查询结果为空。<br>
     *
     * @param param
     * QChatGetThreadMessagesParam object
     *
     * @return 子区消息列表数据
     */
    InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(@NonNull QChatGetThreadMessagesParam param);

    /**
     * 添加快捷评论<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）添加所在服务器的消息快捷评论，不允许添加其他服务器消息，非服务器成员操作结果返回[408 没有查看频道的权限]；
     * 否则快捷评论添加成功。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息快捷评论，添加无权限的频道的消息快捷评论，返回[408 没有查看频道的权限]；否则快捷评论添加成功。回调校验参数正确（例如必传参数缺失，或者非法参数值）
     *
     * @param param
     * QChatAddQuickCommentParam object
     *
     * @return 操作结果，为NULL（跟随返回）
     */
    InvocationFuture<Void> addQuickComment(@NonNull QChatAddQuickCommentParam param);

    /**
     * 移除快捷评论<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）移除所在服务器的消息快捷评论，不允许移除其他服务器消息，非服务器成员删除结果返回[408 没有查看频道的权限]；
     * 否则快捷评论删除成功。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息快捷评论，移除无权限的频道的消息快捷评论，返回[408 没有查看频道的权限]；
     * 否则快捷评论修改成功。<br>
     * 回调校验参数正确（例如必传参数缺失，或者非法参数值）<br>
     *
     * @param param
     * QChatRemoveQuickCommentParam object
     *
     * @return 操作结果，为NULL（跟随返回）
     */
    InvocationFuture<Void> removeQuickComment(@NonNull QChatRemoveQuickCommentParam param);

    /**
     * 分页查询快捷评论<br>
     * 仅仅允许服务器成员（见{@link QChatServerMember}）查询所在服务器的快捷评论，不允许查询其他服务器消息快捷评论，非服务器成员查询结果为空。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见{@link QChatChannelMember}）的频道的消息快捷评论，如果用户无查询消息快捷评论的权限，查询结果为空。<br>
     * 回调校验参数正确（例如必传参数缺失，或者非法参数值）<br>
     *
     * @param param
     * QChatGetQuickCommentsParam object
     *
     * @return 操作结果，快捷评论列表
     */
    InvocationFuture<QChatGetQuickCommentsResult> getQuickComments(@NonNull QChatGetQuickCommentsParam param);

    /**
     * 获取消息缓存<br>
     *
     * @param start
     * 开始时间
     *
     * @param end
     * 结束时间
     *
     * @return 消息缓存列表
     */
    InvocationFuture<List<QChatMessageCache>> getMessageCache(long start, long end);

    /**
     * 分块查询消息缓存<br>
     *
     * @param start
     * 开始时间
     *
     * @param end
     * 结束时间
     *
     * @return 当前时间区间消息缓存列表
     */
    List<QChatMessageCache> getMessageCacheBlock(long start, long end);

    /**
     * 清除消息缓存<br>
     *
     */
    void clearMessageCache();

    /**
     * 发送正在输入通知<br>
     *
     * @param param
     * QChatSendTypingEventParam object
     */
    InvocationFuture<QChatSendTypingEventResult> sendTypingEvent(QChatSendTypingEventParam param);

    /**
     * 批量获取频道的最后一条消息<br>
     * 仅仅允许服务器成员（见QChatServerMember）查询所在服务器的消息，不允许查询其他服务器消息，非服务器成员查询结果为空。<br>
     * 同一个服务器中，仅允许查询用户有查询权限（见QChatChannelMember）的频道的消息，如果用户无查询消息的权限，查询结果为空。<br>
     *
     * @param param
     * QChatGetLastMessageOfChannelsParam object
     *
     * @return 消息对象
     */
    InvocationFuture<QChatGetLastMessageOfChannelsResult> getLastMessageOfChannels(@NonNull QChatGetLastMessageOfChannelsParam param);

    /**
     * 分页搜索消息<br>
     *
     * @param param
     * QChatSearchMsgByPageParam object
     *
     * @return 消息列表分页数据
     */
    InvocationFuture<QChatSearchMsgByPageResult> searchMsgByPage(@NonNull QChatSearchMsgByPageParam param);
    /**
     * 分页查询快捷评论的评论者
     */
    InvocationFuture<QChatGetCommentatorsResult> getCommentators(@NonNull QChatGetCommentatorsParam param);

    /**
     * 分页查询 @ 当前账号的消息
     */
    InvocationFuture<QChatGetMentionedMeMessagesResult> getMentionedMeMessages(@NonNull QChatGetMentionedMeMessagesParam param);

    /**
     * 批量查询消息是否 @ 了当前账号
     */
    InvocationFuture<QChatAreMentionedMeMessagesResult> areMentionedMeMessages(@NonNull QChatAreMentionedMeMessagesParam param);

    /**
     * 保存频道的输入框文本缓存
     */
    boolean insertOrReplaceTextCache(long serverId, long channelId, @NonNull String value);

    /**
     * 删除频道的输入框文本缓存
     */
    boolean deleteTextCache(long serverId, long channelId);

    /**
     * 读取频道的输入框文本缓存
     */
    String getTextCache(long serverId, long channelId);
}
