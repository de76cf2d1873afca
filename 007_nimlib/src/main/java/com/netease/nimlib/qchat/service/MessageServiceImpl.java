/*
 * Implements the QChat message service. Each call checks its parameters, converts them with
 * QChatMessageConverter into a protocol request and hands that to the inherited send path, or to
 * AttachmentUploader for messages that may carry an attachment. Every request method returns null
 * except downloadAttachment; callers learn the outcome through the invocation handle from
 * newHandle(), which carries either the request's response or an immediate error code such as 414
 * for rejected input. Two limiters kept on the instance throttle read marks and typing events by
 * channel id, and answer a refused call with code 416 instead of sending it. getReferMessages
 * routes its own request and builds its result from the response.
 */
package com.netease.nimlib.qchat.service;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invocation.InvokeHandle;
import com.netease.nimlib.invocation.ValueFuture;
import com.netease.nimlib.net.transfer.download.DownloadManager;
import com.netease.nimlib.net.transfer.download.DownloadTask;
import com.netease.nimlib.notification.NotificationHelper;
import com.netease.nimlib.notification.NotificationType;
import com.netease.nimlib.protocol.download.ProtocolDownloadManager;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.AttachmentDownloader;
import com.netease.nimlib.qchat.AttachmentUploader;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.QChatRetryTimer;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.core.QChatRouteRequest;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.request.GetLastMessageOfChannelsRequest;
import com.netease.nimlib.qchat.request.QChatGetMessageHistoryByIdsRequest;
import com.netease.nimlib.qchat.request.QChatGetMessageHistoryRequest;
import com.netease.nimlib.qchat.request.QChatGetMessageThreadInfosRequest;
import com.netease.nimlib.qchat.request.QChatGetQuickCommentsRequest;
import com.netease.nimlib.qchat.request.QChatGetThreadMessagesRequest;
import com.netease.nimlib.qchat.request.QChatMarkMessagesReadRequest;
import com.netease.nimlib.qchat.request.QChatMarkSystemNotificationsReadRequest;
import com.netease.nimlib.qchat.request.QChatQuickCommentRequest;
import com.netease.nimlib.qchat.request.QChatSearchMsgByPageRequest;
import com.netease.nimlib.qchat.request.QChatSendSystemNotificationRequest;
import com.netease.nimlib.qchat.request.QChatUpdateMessageRequest;
import com.netease.nimlib.qchat.request.QChatUpdateSystemNotificationRequest;
import com.netease.nimlib.qchat.response2.QChatGetMessageHistoryByIdsResponse;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.enums.QChatMessageReferType;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.param.QChatAddQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetLastMessageOfChannelsParam;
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
import com.netease.nimlib.sdk.qchat.result.QChatDeleteMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetLastMessageOfChannelsResult;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The only instance state is the two limiters; message caching, uploading and downloading are
 * delegated to singletons and static helpers.
 */
public class MessageServiceImpl extends BaseService implements QChatMessageService {

    /**
     * Checked and recorded with the channel id in markMessageRead, built with an interval argument
     * of 200.
     */
    private final QChatRetryTimer markReadLimiter = new QChatRetryTimer(200L, 0);   // 发送已读频率限制

    /**
     * The interval is the configured qChatTypingEventMinInterval raised to at least 3000: a
     * configured 1000 gives 3000, and a configured 5000 stays 5000. It is checked and recorded
     * with the channel id in sendTypingEvent.
     */
    private final QChatRetryTimer typingEventLimiter
            = new QChatRetryTimer(Math.max(NimConfig.getConfig().qChatTypingEventMinInterval, 3000L), 0);  // 发送typing事件频率限制

    /**
     * A null serverStatus is allowed and passes through unchanged; 9999 is rejected with 414 and
     * 10000 is accepted. The whole param goes to AttachmentUploader together with the handle that
     * will carry the result.
     */
    @Override
    public InvocationFuture<QChatSendMessageResult> sendMessage(@NonNull QChatSendMessageParam param) {
        Integer serverStatus = param.getServerStatus();
        if (serverStatus != null && serverStatus < 10000) {  // 不允许设置小于10000的serverStatus
            sendError(newHandle(), 414);
            return null;
        }
        AttachmentUploader.sendMessage(param, newHandle());
        return null;
    }

    /**
     * Both messages must be QChatMessageImpl instances in the same server and channel, or code 414
     * is reported and nothing is sent. When they pass, the reply takes the param's resend flag and
     * is linked to the replied-to message as its thread before it is uploaded.
     */
    @Override
    public InvocationFuture<QChatSendMessageResult> replyMessage(@NonNull QChatReplyMessageParam param) {
        QChatMessage message = param.getMessage();
        QChatMessage replyMessage = param.getReplyMessage();
        if (!(message instanceof QChatMessageImpl) || !(replyMessage instanceof QChatMessageImpl)) {
            sendError(newHandle(), 414);
        } else if (message.getQChatServerId() != replyMessage.getQChatServerId()
                || message.getQChatChannelId() != replyMessage.getQChatChannelId()) {
            sendError(newHandle(), 414);
        } else {
            ((QChatMessageImpl)message).setResend(param.isResend());
            ((QChatMessageImpl)message).setMessageThread(replyMessage);
            AttachmentUploader.sendMessage(message, newHandle());
        }
        return null;
    }

    /**
     * Only a QChatMessageImpl can be resent; it is flagged as a resend and goes through the same
     * uploader path as a new message.
     */
    @Override
    public InvocationFuture<QChatSendMessageResult> resendMessage(@NonNull QChatResendMessageParam param) {
        if (!(param.getMessage() instanceof QChatMessageImpl)) {
            sendError(newHandle(), 414);
        } else {
            QChatMessageImpl msg = (QChatMessageImpl) param.getMessage();
            msg.setResend(true);
            AttachmentUploader.sendMessage(msg, newHandle());
        }
        return null;
    }

    /**
     * Returns null when AttachmentDownloader yields no task; otherwise it returns a future that
     * wraps the task so the caller can cancel it.
     */
    @Override
    public AbortableFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param) {
        DownloadTask request = AttachmentDownloader.downloadAttachment(param.getMessage(), param.isThumb(), newHandle());
        if (request == null) {
            return null;
        }
        return new ValueFuture<DownloadTask>(request) {

            @Override
            public boolean abort() {
                // The manager is chosen by checking isEnabled when abort is called, not when the
                // download started, and abort returns false whatever the cancel did.
                if (ProtocolDownloadManager.getInstance().isEnabled()) {    // 协议层下载开启时由协议层取消
                    ProtocolDownloadManager.getInstance().cancel(request);
                } else {
                    DownloadManager.getInstance().cancel(request);
                }
                return false;
            }
        };
    }

    /**
     * A null or zero limit passes this check; only a negative limit is rejected with 414.
     */
    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(@NonNull QChatGetMessageHistoryParam param) {
        if (param == null) {
            sendError(newHandle(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendError(newHandle(), 414);
            return null;
        }

        send(new QChatGetMessageHistoryRequest(QChatMessageConverter.convert(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateMessageResult> updateMessage(@NonNull QChatUpdateMessageParam param) {
        Integer serverStatus = param.getServerStatus();
        if (serverStatus != null && serverStatus < 10000) {  // 不允许设置小于10000的serverStatus
            sendError(newHandle(), 414);
            return null;
        }
        // A null serverStatus is sent as 0, so this method always passes 0 or a value of at least
        // 10000 in the third position, never the 1 or 2 that revokeMessage and deleteMessage put
        // there.
        if (serverStatus == null) {
            serverStatus = 0;
        }
        QChatUpdateMessageRequest request = new QChatUpdateMessageRequest(QChatMessageConverter.convert(param.getUpdateParam()), QChatMessageConverter.convert(param), serverStatus);
        send(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatRevokeMessageResult> revokeMessage(@NonNull QChatRevokeMessageParam param) {
        // Builds the same update request as updateMessage, with the fixed value 1 in place of a
        // serverStatus.
        QChatUpdateMessageRequest request = new QChatUpdateMessageRequest(QChatMessageConverter.convert(param.getUpdateParam()), QChatMessageConverter.convert(param), 1);
        send(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatDeleteMessageResult> deleteMessage(@NonNull QChatDeleteMessageParam param) {
        // Same request shape as revokeMessage, with the fixed value 2 in the third position.
        QChatUpdateMessageRequest request = new QChatUpdateMessageRequest(QChatMessageConverter.convert(param.getUpdateParam()), QChatMessageConverter.convert(param), 2);
        send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> markMessageRead(@NonNull QChatMarkMessageReadParam param) {
        // The request is built before the limiter check, so conversion also runs for a call that
        // is then refused.
        QChatMarkMessagesReadRequest request = new QChatMarkMessagesReadRequest(QChatMessageConverter.convert(param));
        long channelId = param.getChannelId();
        if (markReadLimiter.isAllowed(channelId)) {
            // Recording only after isAllowed succeeds means a refused call does not reset the
            // channel's timing.
            markReadLimiter.record(channelId);   // 记录此次发送时间
            send(request);
            // Only a read mark that was actually sent clears QChat notifications; a refused one
            // leaves them in place.
            NotificationHelper.clearNotification(NotificationType.QCHAT);
        } else {
            newHandle().setErrorCode(416).submit();   // 请求太频繁，不发送
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatSendSystemNotificationResult> sendSystemNotification(@NonNull QChatSendSystemNotificationParam param) {
        Integer status = param.getStatus();
        // Same status rule as serverStatus in sendMessage: null is allowed, and values below 10000
        // are rejected.
        if (status != null && status < 10000) {  // 不允许设置小于10000的status
            sendError(newHandle(), 414);
            return null;
        }
        // A null or empty recipient list is accepted when persistence is off, and rejected with
        // 414 when persistence is on.
        if ((param.getToAccids() == null || param.getToAccids().isEmpty()) && param.isPersistEnable()) {  // 需要持久化但没有指定接收者
            sendError(newHandle(), 414);
            return null;
        }

        send(new QChatSendSystemNotificationRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatSendSystemNotificationResult> resendSystemNotification(@NonNull QChatResendSystemNotificationParam param) {
        // The notification is cast without a type check, flagged as a resend, and sent with the
        // same request type as a new notification.
        QChatSystemNotificationImpl sysNot = (QChatSystemNotificationImpl) param.getSystemNotification();
        sysNot.setResend(true);
        send(new QChatSendSystemNotificationRequest(sysNot));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateSystemNotificationResult> updateSystemNotification(@NonNull QChatUpdateSystemNotificationParam param) {
        send(new QChatUpdateSystemNotificationRequest(QChatMessageConverter.convert(param.getUpdateParam()), QChatMessageConverter.convert(param)));
        return null;
    }

    @Override
    public InvocationFuture<Void> markSystemNotificationsRead(@NonNull QChatMarkSystemNotificationsReadParam param) {
        // The id-type pairs are passed to the request as given; nothing is validated here.
        send(new QChatMarkSystemNotificationsReadRequest(param.getIdTypePairs()));
        return null;
    }

    @Override
    public void clearMsgNotify() {
        // Clears the same QChat notification type that a sent read mark in markMessageRead clears.
        NotificationHelper.clearNotification(NotificationType.QCHAT);
    }

    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistoryByIds(@NonNull QChatGetMessageHistoryByIdsParam param) {
        send(new QChatGetMessageHistoryByIdsRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetReferMessagesResult> getReferMessages(@NonNull QChatGetReferMessagesParam param) {
        QChatMessage message = param.getMessage();
        QChatMessageReferType referType = param.getReferType();
        // A message that is itself a thread root is rejected, along with a null message or a
        // missing refer type.
        if (message == null || message.isRootThread() || referType == null) {   //参数非法判断
            sendError(newHandle(), 414);
            return null;
        }

        QChatMessageRefer replyRefer = message.getReplyRefer();   // 回复消息的引用
        QChatMessageRefer threadRefer = message.getThreadRefer();  // 话题消息的引用
        List<QChatMessageRefer> referList = new ArrayList<>();
        // The refer type decides which refers the server is asked for: REPLAY asks only for the
        // reply refer, THREAD only for the thread refer, and ALL for both, reply first.
        if (referType == QChatMessageReferType.REPLAY) {
            referList.add(replyRefer);    // 只添加回复消息的引用
        } else if (referType == QChatMessageReferType.THREAD) {
            referList.add(threadRefer);  // 只添加话题消息的引用
        } else if (referType == QChatMessageReferType.ALL) {
            referList.add(replyRefer);    // 添加回复消息的引用
            referList.add(threadRefer);  // 添加话题消息的引用
        }

        QChatGetMessageHistoryByIdsParam getMsgByIdsParam = new QChatGetMessageHistoryByIdsParam(message.getQChatServerId(), message.getQChatChannelId(), referList);
        // The handle is taken before routing so that the asynchronous onResponse can answer the
        // original call.
        final InvokeHandle handle = newHandle();
        QChatGetMessageHistoryByIdsRequest getMsgByIdsRequest = new QChatGetMessageHistoryByIdsRequest(getMsgByIdsParam);
        // Routed through QChatManager directly, rather than the inherited send, so the response
        // can be reshaped into a QChatGetReferMessagesResult.
        QChatManager.getInstance().sendRequest(new QChatRouteRequest(getMsgByIdsRequest) {
            @Override
            public void onResponse(Response packet) {
                if (!packet.isSuccess()) {   // 查询消息历史失败
                    // A failed lookup forwards the server's result code as the error.
                    sendError(handle, packet.getResCode());
                } else {  // 查询到消息历史成功
                    QChatGetMessageHistoryByIdsResponse getMessageHistoryPacket = (QChatGetMessageHistoryByIdsResponse) packet;
                    List<QChatMessage> messageList = getMessageHistoryPacket.getMessages();  // 获取到服务器返回的这条消息历史
                    QChatMessage replyMessage = null;
                    QChatMessage threadMessage = null;
                    // Messages are matched by server message id. A message is checked against both
                    // refers, so it can fill both results. Either result stays null if
                    // no returned message matches.
                    for (QChatMessage msg : messageList) {
                        if (msg.getMsgIdServer() == replyRefer.getMsgIdServer()) {
                            replyMessage = msg;
                        }
                        if (threadRefer != null && msg.getMsgIdServer() == threadRefer.getMsgIdServer()) {
                            threadMessage = msg;
                        }
                    }
                    // Either message may be null here, for example when the refer type was REPLAY
                    // and so no thread message was requested.
                    QChatGetReferMessagesResult result = new QChatGetReferMessagesResult(replyMessage, threadMessage);
                    sendResult(handle, packet.getResCode(), result);
                }
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(@NonNull QChatGetThreadMessagesParam param) {
        send(new QChatGetThreadMessagesRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(@NonNull QChatGetMessageThreadInfosParam param) {
        send(new QChatGetMessageThreadInfosRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<Void> addQuickComment(@NonNull QChatAddQuickCommentParam param) {
        // Adding and removing a quick comment use one request type; the boolean given to the
        // converter, true here and false in removeQuickComment, is the only difference between
        // them.
        send(new QChatQuickCommentRequest(QChatMessageConverter.convert(param, true)));
        return null;
    }

    @Override
    public InvocationFuture<Void> removeQuickComment(@NonNull QChatRemoveQuickCommentParam param) {
        send(new QChatQuickCommentRequest(QChatMessageConverter.convert(param, false)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetQuickCommentsResult> getQuickComments(@NonNull QChatGetQuickCommentsParam param) {
        send(new QChatGetQuickCommentsRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<List<QChatMessageCache>> getMessageCache(long startTime, long endTime) {
        // Queries the local cache at once and hands the list to the handle; getMessageCacheBlock
        // runs the same query and returns the list directly.
        newHandle().setResult(QChatMessageCacheManager.getInstance().queryMessages(startTime, endTime)).submit();
        return null;
    }

    @Override
    public List<QChatMessageCache> getMessageCacheBlock(long startTime, long endTime) {
        return QChatMessageCacheManager.getInstance().queryMessages(startTime, endTime);
    }

    @Override
    public void clearMessageCache() {
        QChatMessageCacheManager.getInstance().clearMessages();
    }

    @Override
    public InvocationFuture<QChatSendTypingEventResult> sendTypingEvent(QChatSendTypingEventParam param) {
        // Typing events are limited per channel id, in the same way as markMessageRead but with
        // the longer interval described at the limiter field.
        long channelId = param.getChannelId();
        if (typingEventLimiter.isAllowed(channelId)) {
            typingEventLimiter.record(channelId);   // 记录此次发送时间
            // A typing event goes out as a system notification request, built by the converter
            // from the typing param.
            send(new QChatSendSystemNotificationRequest(QChatMessageConverter.convert(param)));
        } else {
            newHandle().setErrorCode(416).submit();   // 请求太频繁，不发送
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatGetLastMessageOfChannelsResult> getLastMessageOfChannels(@NonNull QChatGetLastMessageOfChannelsParam param) {
        // Converted and sent with no checks in this method.
        send(new GetLastMessageOfChannelsRequest(QChatMessageConverter.convert(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatSearchMsgByPageResult> searchMsgByPage(@NonNull QChatSearchMsgByPageParam param) {
        // Applies the same checks as getMessageHistory: a null param or a negative limit is
        // rejected with 414, and a zero limit passes.
        if (param == null) {
            sendError(newHandle(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendError(newHandle(), 414);
            return null;
        }

        send(new QChatSearchMsgByPageRequest(QChatMessageConverter.convert(param)));
        return null;
    }

}
