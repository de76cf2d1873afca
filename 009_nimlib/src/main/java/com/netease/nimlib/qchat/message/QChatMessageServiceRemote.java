/*
 * Implements the QChat message service by checking caller parameters and then either replying at
 * once with an error code through the current transaction or handing a protocol request to
 * sendRequest or QChatRequestDispatcher. Every async method returns null, so results reach the
 * caller only through that transaction. Two frequency controllers hold per-channel state shared
 * across calls and throttle mark-read and typing events. getReferMessages and
 * areMentionedMeMessages capture the transaction before dispatching a task whose callback builds
 * the result later. The message cache and text cache methods answer locally without sending a
 * network request.
 */
package com.netease.nimlib.qchat.message;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.upload.HighAvailableManager;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.AbortableFutureBase;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.download.cache.DownloadTask;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.notification.NotificationHelper;
import com.netease.nimlib.notification.NotificationType;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.qchat.AttachmentDownloader;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatFrequencyController;
import com.netease.nimlib.qchat.AttachmentUploader;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.cache.QChatMessageDBHelper;
import com.netease.nimlib.qchat.cache.QChatTextCacheDBHelper;
import com.netease.nimlib.qchat.model.QChatMemberRoleInfo;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.request.QChatGetCommentatorsRequest;
import com.netease.nimlib.qchat.request.GetLastMessageOfChannelsRequest;
import com.netease.nimlib.qchat.request.QChatGetMentionedMeMessagesRequest;
import com.netease.nimlib.qchat.request.QChatGetMessageHistoryByIdsRequest;
import com.netease.nimlib.qchat.request.QChatGetMessageHistoryRequest;
import com.netease.nimlib.qchat.request.QChatGetMessageThreadInfosRequest;
import com.netease.nimlib.qchat.request.QChatGetQuickCommentsRequest;
import com.netease.nimlib.qchat.request.QChatGetMyServerIdentifyRequest;
import com.netease.nimlib.qchat.request.QChatGetThreadMessagesRequest;
import com.netease.nimlib.qchat.request.QChatMarkMessagesReadRequest;
import com.netease.nimlib.qchat.request.QChatMarkSystemNotificationsReadRequest;
import com.netease.nimlib.qchat.request.QChatSearchMsgByPageRequest;
import com.netease.nimlib.qchat.request.QChatSendSystemNotificationRequest;
import com.netease.nimlib.qchat.request.QChatUpdateMessageRequest;
import com.netease.nimlib.qchat.request.QChatQuickCommentRequest;
import com.netease.nimlib.qchat.request.QChatUpdateSystemNotificationRequest;
import com.netease.nimlib.qchat.response2.QChatGetMessageHistoryByIdsResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.enums.QChatMessageReferType;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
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
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈组消息 service 实现类
 */
public class QChatMessageServiceRemote extends AbstractQChatService implements QChatMessageService {

    /**
     * Per-channel throttle for markMessageRead, keyed by channel id and shared by all calls on
     * this instance; canInvoke must be checked before onInvoke records the call.
     */
    private final QChatFrequencyController markReadLimiter = new QChatFrequencyController(200L, 0);

    /**
     * Per-channel throttle for sendTypingEvent, built in the constructor because its interval
     * comes from the SDK options.
     */
    private final QChatFrequencyController typingEventLimiter;

    /**
     * Sets the typing interval to the larger of the configured qChatTypingEventMinInterval and
     * 3000, so a smaller option cannot shorten it. For example, an option of 1000 gives 3000, and
     * an option of 5000 gives 5000.
     */
    public QChatMessageServiceRemote() {
        long t = NimConfig.getOptions().qChatTypingEventMinInterval;
        long ms = Math.max(t, 3000L);
        typingEventLimiter = new QChatFrequencyController(ms, 0);
    }

    /**
     * A non-null serverStatus below 10000 is rejected with 414 before anything is sent. A null
     * status skips this check and passes through to AttachmentUploader.
     */
    @Override
    public InvocationFuture<QChatSendMessageResult> sendMessage(@NonNull QChatSendMessageParam param) {
        Integer serverStatus = param.getServerStatus();
        if (serverStatus != null && serverStatus < 10000) {
            reply(getTransaction(), 414);
            return null;
        }
        AttachmentUploader.sendMessage(param, getTransaction());
        return null;
    }

    /**
     * Sends destMessage as a reply to originMessage. Both must be QChatMessageImpl instances in
     * the same server and channel, otherwise the call replies 414.
     */
    @Override
    public InvocationFuture<QChatSendMessageResult> replyMessage(@NonNull QChatReplyMessageParam param) {
        QChatMessage destMessage = param.getMessage();
        QChatMessage originMessage = param.getReplyMessage();
        if (destMessage instanceof QChatMessageImpl && originMessage instanceof QChatMessageImpl) {
            if (destMessage.getQChatServerId() != originMessage.getQChatServerId()
                    || destMessage.getQChatChannelId() != originMessage.getQChatChannelId()) {
                reply(getTransaction(), 414);
                return null;
            }

            // The cast is safe because the instanceof check above passed; the resend flag and the
            // thread link are set on the message before it is sent.
            QChatMessageImpl qChatMessage = (QChatMessageImpl) destMessage;
            qChatMessage.setResend(param.isResend());
            qChatMessage.setMessageThread(originMessage);

            AttachmentUploader.sendMessage(destMessage, getTransaction());
        } else {
            reply(getTransaction(), 414);
        }
        return null;
    }

    /**
     * Only QChatMessageImpl can carry the resend flag, so any other QChatMessage implementation is
     * rejected with 414.
     */
    @Override
    public InvocationFuture<QChatSendMessageResult> resendMessage(@NonNull QChatResendMessageParam param) {
        if (!(param.getMessage() instanceof QChatMessageImpl)) {
            reply(getTransaction(), 414);
            return null;
        }
        QChatMessageImpl qChatMessage = (QChatMessageImpl) param.getMessage();
        qChatMessage.setResend(true);
        AttachmentUploader.sendMessage(qChatMessage, getTransaction());
        return null;
    }

    /**
     * A null task from the downloader makes the method return null with no future. Otherwise the
     * future aborts through the same manager the download presumably used, chosen by whether the
     * delegate manager is enabled.
     */
    @Override
    public AbortableFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param) {
        DownloadTask task = AttachmentDownloader.downloadAttachment(param.getMessage(), param.isThumb(), getTransaction());
        if (task == null) {
            return null;
        } else {
            return new AbortableFutureBase<DownloadTask>(task) {
                @Override
                public boolean abort() {
                    if (HighAvailableManager.getInstance().isEnabled()) {
                        HighAvailableManager.getInstance().abort(task);
                    } else {
                        DownloadTaskManager.getInstance().abort(task);
                    }
                    // abort always reports false, whichever manager handled the abort.
                    return false;
                }
            };
        }
    }

    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(@NonNull QChatGetMessageHistoryParam param) {
        // Checks for null even though the parameter is annotated @NonNull, because the annotation
        // does not stop a null at runtime.
        if (param == null) {
            reply(getTransaction(), 414);
            return null;
        }
        // A null limit is allowed and is left to the converter; only a negative value such as -1
        // is rejected.
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            reply(getTransaction(), 414);
            return null;
        }
        sendRequest(new QChatGetMessageHistoryRequest(QChatMessageConverter.convert(param), param.isIncludeLocalMessages()));
        return null;
    }

    /**
     * A non-null serverStatus below 10000 gets 414. A null status is sent as 0 in the update
     * request, so for example null becomes 0 and 10001 passes through unchanged.
     */
    @Override
    public InvocationFuture<QChatUpdateMessageResult> updateMessage(@NonNull QChatUpdateMessageParam param) {
        Integer serverStatus = param.getServerStatus();
        if (serverStatus != null && serverStatus < 10000) {
            reply(getTransaction(), 414);
            return null;
        }
        sendRequest(new QChatUpdateMessageRequest(
                QChatMessageConverter.convert(param.getUpdateParam()),
                QChatMessageConverter.convert(param),
                serverStatus == null ? 0 : serverStatus
        ));
        return null;
    }

    /**
     * Revoke reuses QChatUpdateMessageRequest with the fixed status argument 1, where
     * updateMessage passes the caller's status.
     */
    @Override
    public InvocationFuture<QChatRevokeMessageResult> revokeMessage(@NonNull QChatRevokeMessageParam param) {
        sendRequest(new QChatUpdateMessageRequest(
                QChatMessageConverter.convert(param.getUpdateParam()),
                QChatMessageConverter.convert(param),
                1
        ));
        return null;
    }

    /**
     * Delete also reuses QChatUpdateMessageRequest, with the fixed status argument 2.
     */
    @Override
    public InvocationFuture<QChatDeleteMessageResult> deleteMessage(@NonNull QChatDeleteMessageParam param) {
        sendRequest(new QChatUpdateMessageRequest(
                QChatMessageConverter.convert(param.getUpdateParam()),
                QChatMessageConverter.convert(param),
                2
        ));
        return null;
    }

    @Override
    public InvocationFuture<Void> markMessageRead(@NonNull QChatMarkMessageReadParam param) {
        // The request is built before the throttle check, so conversion still runs even when the
        // call is throttled.
        QChatMarkMessagesReadRequest markReadRequest = new QChatMarkMessagesReadRequest(QChatMessageConverter.convert(param));
        long channelId = param.getChannelId();
        // Onlythe first call for a channel in each limiter window is sent; it records the call,
        // sends the request and clears message notifications. A second call for the same channel
        // inside the window replies 416 and sends nothing.
        if (markReadLimiter.canInvoke(channelId)) {
            markReadLimiter.onInvoke(channelId);
            sendRequest(markReadRequest);
            NotificationHelper.clear(NotificationType.MESSAGE);
        } else {
            getTransaction().setResultCode(416).submit();
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatSendSystemNotificationResult> sendSystemNotification(@NonNull QChatSendSystemNotificationParam param) {
        // A non-null status below 10000 gets 414, checked the same way as message server status.
        Integer status = param.getStatus();
        if (status != null && status < 10000) {
            reply(getTransaction(), 414);
            return null;
        }
        // toAccids为空且persistEnable为true时不允许发送
        if (param.getToAccids() == null || param.getToAccids().isEmpty()) {
            if (param.isPersistEnable()) {
                reply(getTransaction(), 414);
            } else {
                sendRequest(new QChatSendSystemNotificationRequest(param));
            }
        } else {
            sendRequest(new QChatSendSystemNotificationRequest(param));
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatSendSystemNotificationResult> resendSystemNotification(@NonNull QChatResendSystemNotificationParam param) {
        // The notification is cast to the implementation type without an instanceof check, then
        // flagged for resend and sent through the same request type as a new notification.
        QChatSystemNotificationImpl sysNt = (QChatSystemNotificationImpl) param.getSystemNotification();
        sysNt.setResend(true);
        sendRequest(new QChatSendSystemNotificationRequest(sysNt));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateSystemNotificationResult> updateSystemNotification(@NonNull QChatUpdateSystemNotificationParam param) {
        sendRequest(new QChatUpdateSystemNotificationRequest(
                QChatMessageConverter.convert(param.getUpdateParam()),
                QChatMessageConverter.convert(param)
        ));
        return null;
    }

    /**
     * Passes the caller's id/type pairs straight into the request with no local validation.
     */
    @Override
    public InvocationFuture<Void> markSystemNotificationsRead(@NonNull QChatMarkSystemNotificationsReadParam param) {
        sendRequest(new QChatMarkSystemNotificationsReadRequest(param.getIdTypePairs()));
        return null;
    }

    /**
     * Clears only message-type notifications, the same call markMessageRead makes after a
     * successful send.
     */
    @Override
    public void clearMsgNotify() {
        NotificationHelper.clear(NotificationType.MESSAGE);
    }

    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistoryByIds(@NonNull QChatGetMessageHistoryByIdsParam param) {
        sendRequest(new QChatGetMessageHistoryByIdsRequest(param));
        return null;
    }

    /**
     * Looks up the messages referenced by a reply or thread message by building a by-ids query
     * from its refer records and then sorting the results into reply and root.
     */
    @Override
    public InvocationFuture<QChatGetReferMessagesResult> getReferMessages(@NonNull QChatGetReferMessagesParam param) {
        QChatMessage message = param.getMessage();
        QChatMessageReferType referType = param.getReferType();

        // A root-thread message, a null message or a null refer type gets 414 at once.
        if (message == null || message.isRootThread() || referType == null) {
            reply(getTransaction(), 414);
            return null;
        }

        QChatMessageRefer replyRefer = message.getReplyRefer();
        QChatMessageRefer threadRefer = message.getThreadRefer();

        // REPLAY adds only the reply refer, THREAD adds only the thread refer, and ALL adds both.
        // A refer type matching none of these leaves the list empty.
        List<QChatMessageRefer> referList = new ArrayList<>();
        if (referType == QChatMessageReferType.REPLAY) {
            referList.add(replyRefer);
        } else if (referType == QChatMessageReferType.THREAD) {
            referList.add(threadRefer);
        } else if (referType == QChatMessageReferType.ALL) {
            referList.add(replyRefer);
            referList.add(threadRefer);
        }

        QChatGetMessageHistoryByIdsParam byIdsParam = new QChatGetMessageHistoryByIdsParam(
                message.getQChatServerId(),
                message.getQChatChannelId(),
                referList
        );

        // Captured before dispatch so that the later callback replies to this call's transaction
        // instead of fetching one when the response arrives.
        Transaction callback = getTransaction();
        QChatGetMessageHistoryByIdsRequest request = new QChatGetMessageHistoryByIdsRequest(byIdsParam);
        RequestDispatcher.getInstance().send(new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // Turns each Property in the response into a QChatMessageImpl before matching
                    // on server message id.
                    List<QChatMessage> qChatMessageList = CollectionUtils.map(
                            ((QChatGetMessageHistoryByIdsResponse) response).getMessageList(),
                            item -> QChatMessageImpl.fromProperty(item));
                    QChatMessage reply = null;
                    QChatMessage root = null;

                    // For REPLAY or THREAD the loop skips non-matching messages and stops at the
                    // first match. For ALL it never breaks and tests every message against both
                    // refers, so one message whose id equals both refer ids fills both reply and
                    // root. Any refer that matches nothing stays null in the result.
                    for (QChatMessage msg : qChatMessageList) {

                        if (referType == QChatMessageReferType.REPLAY) {
                            if (msg.getMsgIdServer() == replyRefer.getMsgIdServer()) {
                                reply = msg;
                            } else {
                                continue;
                            }
                        } else if (referType == QChatMessageReferType.THREAD) {
                            if (msg.getMsgIdServer() == threadRefer.getMsgIdServer()) {
                                root = msg;
                            } else {
                                continue;
                            }
                        } else {
                            if (msg.getMsgIdServer() == replyRefer.getMsgIdServer()) {
                                reply = msg;
                            }
                            if (msg.getMsgIdServer() == threadRefer.getMsgIdServer()) {
                                root = msg;
                            }
                            continue;
                        }

                        break;
                    }

                    // The success reply passes the response's own result code together with the
                    // result, and a failure passes only that code.
                    QChatGetReferMessagesResult result = new QChatGetReferMessagesResult(reply, root);
                    QChatMessageServiceRemote.this.reply(callback, response.getResultCode(), result);
                } else {
                    QChatMessageServiceRemote.this.reply(callback, response.getResultCode());
                }
            }
        });

        return null;
    }

    @Override
    public InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(@NonNull QChatGetThreadMessagesParam param) {
        sendRequest(new QChatGetThreadMessagesRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(@NonNull QChatGetMessageThreadInfosParam param) {
        sendRequest(new QChatGetMessageThreadInfosRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<Void> addQuickComment(@NonNull QChatAddQuickCommentParam param) {
        sendRequest(new QChatQuickCommentRequest(QChatMessageConverter.convert(param, true)));
        return null;
    }

    @Override
    public InvocationFuture<Void> removeQuickComment(@NonNull QChatRemoveQuickCommentParam param) {
        sendRequest(new QChatQuickCommentRequest(QChatMessageConverter.convert(param, false)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetQuickCommentsResult> getQuickComments(@NonNull QChatGetQuickCommentsParam param) {
        sendRequest(new QChatGetQuickCommentsRequest(param));
        return null;
    }

    /**
     * Requires a non-null param, a non-negative or null limit, and server, channel and message
     * server ids all greater than zero. For example, a channelId of 0 replies 414 without sending.
     */
    @Override
    public InvocationFuture<QChatGetCommentatorsResult> getCommentators(@NonNull QChatGetCommentatorsParam param) {
        if (param == null) {
            reply(getTransaction(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            reply(getTransaction(), 414);
            return null;
        }
        if (param.getServerId() <= 0L || param.getChannelId() <= 0L || param.getMessageServerId() <= 0L) {
            reply(getTransaction(), 414);
            return null;
        }
        sendRequest(new QChatGetCommentatorsRequest(param));
        return null;
    }

    /**
     * Async form of getMessageCacheBlock: it reads the same cache list and replies with it at once
     * through the transaction, with no network request.
     */
    @Override
    public InvocationFuture<List<QChatMessageCache>> getMessageCache(long serverId, long channelId) {
        List<QChatMessageCache> cachedMsgList = QChatMessageCacheManager.getInstance().queryMessages(serverId, channelId);
        getTransaction().setResult(cachedMsgList).submit();
        return null;
    }

    @Override
    public List<QChatMessageCache> getMessageCacheBlock(long serverId, long channelId) {
        return QChatMessageCacheManager.getInstance().queryMessages(serverId, channelId);
    }

    @Override
    public void clearMessageCache() {
        QChatMessageCacheManager.getInstance().clearMessages();
    }

    /**
     * Throttles per channel with the typing limiter and sends the event as a system notification
     * request. A repeat for the same channel within the interval replies 416.
     */
    @Override
    public InvocationFuture<QChatSendTypingEventResult> sendTypingEvent(QChatSendTypingEventParam param) {
        long channelId = param.getChannelId();
        if (typingEventLimiter.canInvoke(channelId)) {
            typingEventLimiter.onInvoke(channelId);
            sendRequest(new QChatSendSystemNotificationRequest(QChatMessageConverter.convert(param)));
        } else {
            getTransaction().setResultCode(416).submit();
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatGetLastMessageOfChannelsResult> getLastMessageOfChannels(@NonNull QChatGetLastMessageOfChannelsParam param) {
        sendRequest(new GetLastMessageOfChannelsRequest(QChatMessageConverter.convert(param)));
        return null;
    }

    /**
     * Uses the same null and negative-limit checks as getMessageHistory before converting and
     * sending.
     */
    @Override
    public InvocationFuture<QChatSearchMsgByPageResult> searchMsgByPage(@NonNull QChatSearchMsgByPageParam param) {
        if (param == null) {
            reply(getTransaction(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            reply(getTransaction(), 414);
            return null;
        }
        sendRequest(new QChatSearchMsgByPageRequest(QChatMessageConverter.convert(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetMentionedMeMessagesResult> getMentionedMeMessages(@NonNull QChatGetMentionedMeMessagesParam param) {
        // Validity beyond null is decided by the param's own isValid, and a failure replies 414.
        if (param == null || !param.isValid()) {
            reply(getTransaction(), 414);
            return null;
        }
        sendRequest(new QChatGetMentionedMeMessagesRequest(QChatMessageConverter.convert(param)));
        return null;
    }

    /**
     * Decides, per message uuid, whether the current account is mentioned. The decision is made
     * locally where possible, and server role info is fetched only when it is needed and missing
     * from the cache.
     */
    @Override
    public InvocationFuture<QChatAreMentionedMeMessagesResult> areMentionedMeMessages(@NonNull QChatAreMentionedMeMessagesParam param) {
        List<? extends QChatMessage> messages = param.getMessages();
        // A null or empty message list gets 414. The first message's server id then becomes the
        // server for the whole batch.
        if (CollectionUtils.isEmpty(messages)) {
            reply(getTransaction(), 414);
            return null;
        }
        long serverId = messages.get(0).getQChatServerId();
        // A server marked access-denied in QChatCache replies 403 before any message is examined.
        if (QChatCache.getInstance().isServerAccessDenied(serverId)) {
            reply(getTransaction(), 403);
            return null;
        }
        for (int i = 1; i < messages.size(); i++) {
            // 要求同一个服务器的消息
            if (messages.get(i).getQChatServerId() != serverId) {
                reply(getTransaction(), 414);
                return null;
            }
        }

        // Result is keyed by uuid, so two messages with the same uuid leave only the last
        // decision. Messages whose role mentions cannot be checked without role data are queued in
        // noCacheInfoMsgList.
        final Map<String, Boolean> result = new HashMap<>();
        List<QChatMessage> noCacheInfoMsgList = new ArrayList<>();
        for (QChatMessage msg : messages) {
            // Checks are ordered: a message sent by self is always false, even if it mentions all
            // or self; mentioned-all is true; explicit mention of self is true; then role mentions
            // are checked.
            String selfAccid = QChatLoginState.getInstance().getAccount();
            if (selfAccid.equals(msg.getFromAccount())) {
                result.put(msg.getUuid(), false);
            } else if (msg.isMentionedAll()) {
                result.put(msg.getUuid(), true);
            } else {
                List<String> mentionedAccidList = msg.getMentionedAccidList();
                if (mentionedAccidList != null && mentionedAccidList.contains(selfAccid)) {
                    result.put(msg.getUuid(), true);
                } else {
                    List<Long> roles = msg.getMentionedRoleIdList();
                    // A message with a non-empty role list is matched against the cached member
                    // roles of this server, and is true if any non-null role id is held. With no
                    // cached role info it is deferred; with no roles at all it is false.
                    if (roles != null && roles.size() > 0) {
                        QChatMemberRoleInfo roleList = QChatCache.getInstance().getMemberRoleInfo(serverId);
                        // 本地没有角色数据，需要回查后回调结果
                        if (roleList == null) {
                            noCacheInfoMsgList.add(msg);
                        } else {
                            boolean hasRole = false;
                            for (Long roleId : msg.getMentionedRoleIdList()) {
                                if (roleId != null && roleList.getRoleIds().contains(roleId)) {
                                    hasRole = true;
                                    break;
                                }
                            }
                            result.put(msg.getUuid(), hasRole);
                        }
                    } else {
                        result.put(msg.getUuid(), false);
                    }
                }
            }
        }

        // Example: message A is sent by self, B mentions all, and C mentions role 5 with no cached
        // roles. A maps to false and B to true, and C is queued, so a roles request for this
        // server is sent before replying.
        Transaction callback = getTransaction();
        if (noCacheInfoMsgList.size() > 0) {
            List<Long> serverIdList = new ArrayList<>(1);
            serverIdList.add(serverId);
            QChatGetMyServerIdentifyRequest request = new QChatGetMyServerIdentifyRequest(serverIdList);
            RequestDispatcher.getInstance().send(new RequestTask(request) {
                @Override
                public void onResponse(Response response) {
                    // Role info is re-read from QChatCache after the reply's handler, which the
                    // dispatcher runs first, has stored it. If it is still null, every deferred
                    // message is set to false.
                    if (response.isSuccess()) {
                        QChatMemberRoleInfo roleList = QChatCache.getInstance().getMemberRoleInfo(serverId);
                        for (QChatMessage msg : noCacheInfoMsgList) {
                            if (roleList != null) {
                                boolean hasRole = false;
                                for (Long roleId : msg.getMentionedRoleIdList()) {
                                    if (roleId != null && roleList.getRoleIds().contains(roleId)) {
                                        hasRole = true;
                                        break;
                                    }
                                }
                                result.put(msg.getUuid(), hasRole);
                            } else {
                                result.put(msg.getUuid(), false);
                            }
                        }

                        QChatAreMentionedMeMessagesResult res = new QChatAreMentionedMeMessagesResult(result);
                        // Replies with the fixed code 200 and the merged map holding both the
                        // local decisions and the deferred decisions.
                        QChatMessageServiceRemote.this.reply(callback, 200, res);
                    } else {
                        // 回查角色信息失败
                        QChatMessageServiceRemote.this.reply(callback, response.getResultCode());
                    }
                }
            });
        } else {
            // Nothing was deferred, so the reply is sent synchronously with all decisions already
            // made.
            QChatAreMentionedMeMessagesResult res = new QChatAreMentionedMeMessagesResult(result);
            reply(callback, 200, res);
        }

        return null;
    }

    /**
     * Stores a text cache entry only when serverId and channelId are both greater than zero, the
     * value is non-null and its length is at most 10000. A 10000-character value is stored, and a
     * 10001-character value is logged and returns false.
     */
    @Override
    public boolean insertOrReplaceTextCache(long serverId, long channelId, @NonNull String value) {
        if (serverId <= 0) {
            NimLog.e("QChatMessageServiceRemote", "insertOrReplaceTextCache serverId <= 0: " + serverId);
            return false;
        }
        if (channelId <= 0) {
            NimLog.e("QChatMessageServiceRemote", "insertOrReplaceTextCache channelId <= 0: " + channelId);
            return false;
        }

        // The null check runs despite @NonNull because the annotation is not enforced at runtime.
        if (value == null) {
            NimLog.e("QChatMessageServiceRemote", "insertOrReplaceTextCache value == null");
            return false;
        }

        int VALUE_LENGTH_MAX = 10000;
        if (value.length() > VALUE_LENGTH_MAX) {
            NimLog.e("QChatMessageServiceRemote",
                    String.format("value.length > VALUE_LENGTH_MAX(%s): %s", value.length(), VALUE_LENGTH_MAX));
            return false;
        }

        return QChatTextCacheDBHelper.insertOrReplaceTextCache(QChatMessageDBHelper.database(), serverId, channelId, value);
    }

    /**
     * Rejects only negative ids, unlike insert and get, which also reject zero; a serverId of 0
     * therefore reaches the delete helper.
     */
    @Override
    public boolean deleteTextCache(long serverId, long channelId) {
        if (serverId < 0) {
            NimLog.e("QChatMessageServiceRemote", "deleteTextCache serverId < 0: " + serverId);
            return false;
        }
        if (channelId < 0) {
            NimLog.e("QChatMessageServiceRemote", "deleteTextCache channelId < 0: " + channelId);
            return false;
        }

        return QChatTextCacheDBHelper.deleteTextCache(QChatMessageDBHelper.database(), serverId, channelId);
    }

    /**
     * Returns null for a non-positive serverId or channelId without touching the database.
     * Otherwise it returns whatever the query helper yields for that pair.
     */
    @Override
    public String getTextCache(long serverId, long channelId) {
        if (serverId <= 0) {
            NimLog.e("QChatMessageServiceRemote", "getTextCache serverId <= 0: " + serverId);
            return null;
        }
        if (channelId <= 0) {
            NimLog.e("QChatMessageServiceRemote", "getTextCache channelId <= 0: " + channelId);
            return null;
        }

        return QChatTextCacheDBHelper.queryTextCache(QChatMessageDBHelper.database(), serverId, channelId);
    }
}
