/*
 * Handles topic-module server events: replies to update, remove, query, list and create-and-send
 * requests, plus pushed add, remove and update notifications. processResponse routes each event by
 * its type. Most handlers parse the topic record, write it to the topic database, notify topic
 * listeners, and finish the waiting request through handleDefault. Create-and-send also finishes
 * the pending message and replies to its transaction. requestsBySerialId and timeoutScheduler
 * together keep a request findable for a while after its first response, so a late response can
 * still be matched.
 */
package com.netease.nimlib.biz.topic;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.request.module.topic.RemoveTopicRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.module.topic.AddTopicNotify;
import com.netease.nimlib.biz.response.module.topic.CreateTopicAndSendResponse;
import com.netease.nimlib.biz.response.module.topic.QueryTopicListResponse;
import com.netease.nimlib.biz.response.module.topic.QueryTopicResponse;
import com.netease.nimlib.biz.response.module.topic.RemoveTopicNotify;
import com.netease.nimlib.biz.response.module.topic.RemoveTopicResponse;
import com.netease.nimlib.biz.response.module.topic.UpdateTopicNotify;
import com.netease.nimlib.biz.response.module.topic.UpdateTopicResponse;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.report.SendMessageReporter;
import com.netease.nimlib.sdk.SecondTimeoutConfig;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageSendHelper;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.session.RecentSessionHelper;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.team.TeamReceiptManager;
import com.netease.nimlib.transaction.EventDispatcher;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.message.ClientAntispamCache;
import com.netease.nimlib.v2.impl.message.MessageInfo;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.messageget.MessageSender;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl2.ClientAntispamResultImpl;
import com.netease.nimlib.v2.message.impl2.SendMessageResultImpl;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;
import com.netease.nimlib.v2.notify.TopicNotifier;
import com.netease.nimlib.v2.sending.SendingStateStore;
import com.netease.nimlib.v2.topic.TopicDatabaseHelper;
import com.netease.nimlib.v2.topic.TopicUtils;
import com.netease.nimlib.v2.topic.model.RemovedTopic;
import com.netease.nimlib.v2.topic.model.TopicListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Topic 模块响应处理
 */
public class TopicResponseHandler extends ResponseHandler {

    /**
     * Requests keyed by header serial id, kept only while the send-message second timeout is on.
     * Entries are added in resolveCachedRequest and removed by the task it schedules. The map is
     * concurrent because the scheduler thread removes entries while response handling reads and
     * writes them.
     */
    private final Map<Short, BaseRequest> requestsBySerialId = new ConcurrentHashMap<>();

    /**
     * Single named thread whose only tasks remove one cached request each after the timeout.
     */
    private final ScheduledExecutorService timeoutScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r);
        thread.setName("TopicResponseSingleThread");
        return thread;
    });

    @Override
    public void handle(Response event) {
        NimLog.d("TopicResponseHandler", "processResponse, type: " + event.getClass().getSimpleName() + ", resCode: " + event.getResCode());
        // Checked before isSuccess so that a failed create-and-send still reaches the message
        // status update and the transaction reply.
        if (event instanceof CreateTopicAndSendResponse) {
            handleCreateTopicAndSendMessageResponse((CreateTopicAndSendResponse) event);
            return;
        }
        // Any other failed event skips all database and listener work and is passed to
        // handleDefault with a null result.
        if (!event.isSuccess()) {
            NimLog.e("TopicResponseHandler", "processResponse failed, type: " + event.getClass().getSimpleName() + ", resCode: " + event.getResCode());
            notifyResult(event, null);
            return;
        }

        if (event instanceof UpdateTopicResponse) {
            handleUpdateTopicResponse((UpdateTopicResponse) event);
        } else if (event instanceof RemoveTopicResponse) {
            handleRemoveTopicResponse((RemoveTopicResponse) event);
        } else if (event instanceof QueryTopicListResponse) {
            handleQueryTopicListResponse((QueryTopicListResponse) event);
        } else if (event instanceof QueryTopicResponse) {
            handleQueryTopicResponse((QueryTopicResponse) event);
        } else if (event instanceof AddTopicNotify) {
            handleAddTopicNotify((AddTopicNotify) event);
        } else if (event instanceof RemoveTopicNotify) {
            handleRemoveTopicNotify((RemoveTopicNotify) event);
        } else if (event instanceof UpdateTopicNotify) {
            handleUpdateTopicNotify((UpdateTopicNotify) event);
        } else {
            // Event types with no handler here still go to handleDefault with a null result.
            notifyResult(event, null);
        }
    }

    private void handleRemoveTopicResponse(RemoveTopicResponse event) {
        // The topics to remove come from the original request, not from the response. A missing or
        // mismatched request ends in handleDefault with no local change.
        BaseRequest request = getRequest(event);
        if (!(request instanceof RemoveTopicRequest)) {
            NimLog.e("TopicResponseHandler", "onRemoveTopicResponse, request is not RemoveTopicRequest: " + request);
            notifyResult(event, null);
            return;
        }

        RemoveTopicRequest removeTopicRequest = (RemoveTopicRequest) request;
        List<Long> topicIds = new ArrayList<>();
        // A new list is made from the request's topics, and this list is what listeners receive.
        List<V2NIMTopic> topics = new ArrayList<>(removeTopicRequest.getTopics());
        String conversationId = null;
        for (V2NIMTopic topic : removeTopicRequest.getTopics()) {
            topicIds.add(topic.getTopicId());
        }
        // The conversation id is taken from the first topic only. With an empty list it stays
        // null, the database delete is skipped, and listeners are still notified with the empty
        // list.
        if (!removeTopicRequest.getTopics().isEmpty()) {
            conversationId = removeTopicRequest.getTopics().get(0).getConversationId();
        }
        NimLog.d("TopicResponseHandler", "onRemoveTopicResponse, conversationId: " + conversationId + ", topicIds: " + topicIds);
        if (conversationId != null) {
            TopicDatabaseHelper.getInstance().deleteTopics(conversationId, topicIds);
        }
        TopicNotifier.notifyTopicsRemoved(topics);
        notifyResult(event, null);
    }

    private void handleUpdateTopicResponse(UpdateTopicResponse event) {
        // The returned record is parsed into a topic, then stored, announced as updated, and given
        // back as the request result.
        V2NIMTopic topic = TopicUtils.parseTopic(event.getTopic());
        NimLog.d("TopicResponseHandler", "onUpdateTopicResponse, topic: " + topic);
        TopicDatabaseHelper.getInstance().upsertTopic(topic);
        TopicNotifier.notifyTopicUpdated(topic);
        notifyResult(event, topic);
    }

    private void handleQueryTopicListResponse(QueryTopicListResponse event) {
        List<V2NIMTopic> topics = new ArrayList<>();
        // A null topic list gives an empty result instead of failing. The next token and hasMore
        // flag are passed through unchanged for paging.
        if (event.getTopics() != null) {
            for (SparseValueMap record : event.getTopics()) {
                topics.add(TopicUtils.parseTopic(record));
            }
        }
        NimLog.d("TopicResponseHandler", "onQueryTopicListResponse, totalCount: " + event.getTotalCount() + ", topics.size: " + topics.size() + ", hasMore: " + event.hasMore() + ", hasNextToken: " + (event.getNextToken() != null));
        TopicDatabaseHelper.getInstance().upsertTopics(topics);
        notifyResult(event, new TopicListResult(topics, event.getNextToken(), event.hasMore()));
    }

    private void handleQueryTopicResponse(QueryTopicResponse event) {
        // Unlike an update, a single query only stores and returns the topic; listeners get no
        // notification.
        V2NIMTopic topic = TopicUtils.parseTopic(event.getTopic());
        NimLog.d("TopicResponseHandler", "onQueryTopicResponse, topic: " + topic);
        TopicDatabaseHelper.getInstance().upsertTopic(topic);
        notifyResult(event, topic);
    }

    private void handleCreateTopicAndSendMessageResponse(CreateTopicAndSendResponse event) {
        // Uses the cached lookup so that a response arriving after the first timeout can still
        // find its request and transaction.
        BaseRequest request = resolveCachedRequest(event);
        TransactionImpl transaction = null;

        MessageInfo rawMessage = null;
        boolean syncMultiClient = false;
        // The message being sent is expected as the transaction's first argument. Without it the
        // message update is skipped, but the transaction is still answered.
        if (request != null && request.getV2Transaction() instanceof TransactionImpl) {
            transaction = (TransactionImpl) request.getV2Transaction();
            Object[] args = transaction.getArgs();
            if (args != null && args.length > 0 && args[0] instanceof MessageInfo) {
                rawMessage = (MessageInfo) args[0];
            }
            syncMultiClient = request.isSyncMultiClient();
        }

        SparseValueMap syncMessageRecord = event.getMessage();
        long time = 0;
        long messageServerId = 0;
        String antiSpam = null;
        int aiErrorCode = 0;
        // Values are read from the returned message record only on success with a record present.
        // Otherwise time and messageServerId stay 0, so the message keeps its own time but gets
        // server id 0.
        if (event.isSuccess() && syncMessageRecord != null) {
            time = syncMessageRecord.getLong(7);
            messageServerId = syncMessageRecord.getLong(12);
            antiSpam = syncMessageRecord.getString(45);
            aiErrorCode = syncMessageRecord.getInteger(61);
            SyncTimestampStore.saveMessageTimestamp(time);
        }

        V2NIMTopic topic = null;
        // The created topic is parsed and stored only on success. Otherwise topic stays null, and
        // the message tag falls back to the record alone.
        if (event.isSuccess() && event.getTopic() != null) {
            topic = TopicUtils.parseTopic(event.getTopic());
            TopicDatabaseHelper.getInstance().upsertTopic(topic);
        }
        NimLog.d("TopicResponseHandler", "onCreateTopicAndSendMessageResponse, resCode: " + event.getResCode()
                + ", rawMessage: " + (rawMessage == null ? null : rawMessage.getMessageClientId())
                + ", topic: " + topic
                + ", request: " + (request == null ? "null" : "found")
                + ", transaction: " + (transaction == null ? "null" : "found"));
        // A missing request is only logged. With no request there is no message and no
        // transaction, so only the topic storing and the added notification still run.
        if (request == null) {
            NimLog.e("TopicResponseHandler", "onCreateTopicAndSendMessageResponse, request is null, serialId: " + event.getHeader().getSerialId());
        }

        // The message is updated before the topic-added event and the transaction reply, so both
        // happen after the message's final state is written.
        if (rawMessage != null) {
            updateMessageAfterSend(rawMessage, event, syncMessageRecord, topic, time, messageServerId, antiSpam, aiErrorCode, syncMultiClient);
        }

        if (event.isSuccess() && topic != null) {
            TopicNotifier.notifyTopicAdded(topic);
        }

        if (transaction != null) {
            // The reply carries the V2 form of the message, the anti-spam string, and any cached
            // client anti-spam result for its client id. The transaction code is the raw response
            // code, even when updateMessageAfterSend stored a different final status code.
            MessageImpl v2Message = rawMessage == null ? null : toV2Message(rawMessage);
            ClientAntispamResultImpl sessionState = v2Message == null ? null : ClientAntispamCache.getInstance().get(v2Message.getMessageClientId());
            transaction.setReply(new SendMessageResultImpl(v2Message, antiSpam, sessionState));
            transaction.setCode(event.getResCode()).dispatch();
        }
    }

    private void handleAddTopicNotify(AddTopicNotify event) {
        // A pushed new topic is stored and announced; there is no request to finish.
        V2NIMTopic topic = TopicUtils.parseTopic(event.getTopic());
        NimLog.d("TopicResponseHandler", "onAddTopicNotify, topic: " + topic);
        TopicDatabaseHelper.getInstance().upsertTopic(topic);
        TopicNotifier.notifyTopicAdded(topic);
    }

    private void handleRemoveTopicNotify(RemoveTopicNotify event) {
        // Removed ids are grouped by conversation in arrival order, so there is one database
        // delete per conversation. Records that are null, have an empty conversation id, or have a
        // non-positive topic id are dropped: they are neither deleted nor reported.
        Map<String, List<Long>> topicIdsByConversation = new LinkedHashMap<>();
        List<RemovedTopic> topics = new ArrayList<>();
        if (event.getTopics() != null) {
            for (SparseValueMap record : event.getTopics()) {
                if (record == null) {
                    continue;
                }
                // The conversation id is built from the record's target string and its
                // conversation type code.
                int conversationTypeCode = record.getInteger(1);
                String conversationId = V2NIMConversationIdUtil.conversationId(
                        record.getString(2),
                        V2NIMConversationType.typeOfValue(conversationTypeCode)
                );
                long topicId = record.getLong(3);
                if (!TextUtils.isEmpty(conversationId) && topicId > 0) {
                    List<Long> topicIds = topicIdsByConversation.get(conversationId);
                    if (topicIds == null) {
                        topicIds = new ArrayList<>();
                        topicIdsByConversation.put(conversationId, topicIds);
                    }
                    topicIds.add(topicId);

                    // 字段 4 缺失时回退到字段 9
                    long clientId = record.getLong(4);
                    // Zero or negative counts as missing. For example, a first read of 0 with a
                    // fallback of 15 gives clientId 15. If both are 0, the RemovedTopic carries 0.
                    if (clientId <= 0) {
                        clientId = record.getLong(9);
                    }
                    topics.add(new RemovedTopic(conversationId, topicId, clientId));
                }
            }
        }
        NimLog.d("TopicResponseHandler", "onRemoveTopicNotify, topicIdsByConversation: " + topicIdsByConversation + ", topics: " + topics);
        for (Map.Entry<String, List<Long>> entry : topicIdsByConversation.entrySet()) {
            TopicDatabaseHelper.getInstance().deleteTopics(entry.getKey(), entry.getValue());
        }
        // Listeners are notified even when every record was dropped and the list is empty.
        TopicNotifier.notifyTopicsRemoved(topics);
    }

    private void handleUpdateTopicNotify(UpdateTopicNotify event) {
        // Same steps as the update response, except that there is no waiting request to finish.
        V2NIMTopic topic = TopicUtils.parseTopic(event.getTopic());
        NimLog.d("TopicResponseHandler", "onUpdateTopicNotify, topic: " + topic);
        TopicDatabaseHelper.getInstance().upsertTopic(topic);
        TopicNotifier.notifyTopicUpdated(topic);
    }

    private void updateMessageAfterSend(MessageInfo rawMessage,
                                        CreateTopicAndSendResponse event,
                                        SparseValueMap syncMessageRecord,
                                        V2NIMTopic topic,
                                        long time,
                                        long messageServerId,
                                        String antiSpam,
                                        int aiErrorCode,
                                        boolean syncMultiClient) {
        // Only two outcomes are possible here: success when the response succeeded, fail
        // otherwise.
        MsgStatusEnum status = event.isSuccess() ? MsgStatusEnum.success : MsgStatusEnum.fail;
        int statusValue = status.getValue();

        if (rawMessage instanceof MessageImpl) {
            // The topic tag is applied only to V2 messages, and only when it is non-empty, so a
            // missing tag leaves any existing tag in place.
            String tag = resolveMessageTopicTag(syncMessageRecord, topic);
            NimLog.d("TopicResponseHandler", "handleCreateTopicSendMessage, messageTopicTag: " + tag);
            if (!TextUtils.isEmpty(tag)) {
                ((MessageImpl) rawMessage).setTopicTag(tag);
            }
        }

        V2NIMMessageSendingState sendingState;
        // On success the database status is set to success. A non-empty anti-spam string still
        // turns the sending state into failed, so a message can be stored as success while
        // reported as failed.
        if (status != MsgStatusEnum.fail) {
            MsgDBHelper.setMessageStatus(rawMessage.getMessageId(), statusValue, time, messageServerId);
            if (TextUtils.isEmpty(antiSpam)) {
                SendingStateStore.onSucceeded(rawMessage.getMessageClientId());
                sendingState = V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED;
            } else {
                SendingStateStore.onFinished(rawMessage.getMessageClientId(), V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                sendingState = V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED;
            }
            MessageSendHelper.onSendSucceeded(rawMessage, syncMessageRecord);
        } else {
            SendingStateStore.onFinished(rawMessage.getMessageClientId(), V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            sendingState = V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED;
            MessageSendHelper.onSendFailed(rawMessage);
        }
        rawMessage.setStatus(status);
        // The server time replaces the local time only when it is positive, so a failed send keeps
        // its original time. The server id is overwritten in every case.
        if (time > 0) {
            rawMessage.setTime(time);
        }
        rawMessage.setServerId(messageServerId);
        rawMessage.setYidunAntiSpamRes(antiSpam);

        // The final code starts as the response code. On success, a nonzero AI error code takes
        // priority; otherwise an anti-spam string that parses as JSON maps to the server anti-spam
        // error code. For example, success with aiErrorCode 0 and a JSON anti-spam string stores
        // the anti-spam code, while a failed response always keeps its own code.
        int finalStatusCode = event.getResCode();
        if (event.isSuccess()) {
            if (aiErrorCode != 0) {
                finalStatusCode = aiErrorCode;
            } else if (JsonUtils.isJson((CharSequence) antiSpam)) {
                finalStatusCode = V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_ANTISPAM.getCode();
            }
        }
        MsgDBHelper.setMessageStatusCode(rawMessage.getMessageClientId(), finalStatusCode);
        rawMessage.setErrorCodeOfMessageStatus(finalStatusCode);

        if (rawMessage instanceof MessageImpl) {
            SessionStateCache.getInstance().updateCachedMessage(MessageSender.toIMMessage((MessageImpl) rawMessage));
        }

        SendMessageReporter.getInstance().onSendResponse(rawMessage);
        // The message is removed from the pending set whatever the outcome, so this response ends
        // its tracking there.
        SessionStateCache.getInstance().removePendingId(rawMessage.getMessageClientId());

        if (event.isSuccess()) {
            SessionStateCache.getInstance().addRecent(rawMessage.getMessageClientId());
            // A team receipt is raised only when the record contains the ack-count field and the
            // value is non-negative. The receipt is built with 0 as its fourth argument and
            // ackCount from the record. It goes into the receipt manager and then out to
            // listeners.
            if (syncMessageRecord != null && syncMessageRecord.has(112)) {
                int ackCount = syncMessageRecord.getInteger(112);
                if (ackCount >= 0) {
                    TeamMessageReceipt receipt = new TeamMessageReceipt(new TeamMsgAckInfo(
                            rawMessage.getSessionId(),
                            rawMessage.getMessageClientId(),
                            rawMessage.getServerIdString(),
                            0,
                            ackCount,
                            null
                    ));
                    List<TeamMessageReceipt> receipts = new ArrayList<>(1);
                    receipts.add(receipt);
                    TeamReceiptManager.getInstance().updateReceipts(receipts);
                    EventDispatcher.notifyTeamMessageReceipts(receipts);
                }
            }
        }

        // The reporter gets the raw response code, not the derived final status code.
        SendMessageReporter.getInstance().reportSendResult(rawMessage, event.getResCode());

        String sessionId = rawMessage.getSessionId();
        String uuid = rawMessage.getMessageClientId();
        // The recent session and V2 conversation are updated only when this message is the latest
        // session-updating message in the database. An older message that finishes late therefore
        // does not overwrite a newer last message.
        IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(sessionId, rawMessage.getConversationTypeV1().getValue());
        if (latest != null && !TextUtils.isEmpty(uuid) && uuid.equals(latest.getUuid())) {
            RecentContactImpl sessionMessage = RecentSessionHelper.updateRecentSession(rawMessage, MsgStatusEnum.statusOfValue(statusValue), time);
            NotificationCenter.notifyRecentContact(sessionMessage);
            // The V2 conversation cache is updated only when V2 is enabled and the recent-session
            // update returned a session.
            if (sessionMessage != null && NimConfig.isV2Enabled()) {
                LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversation(sessionMessage, latest);
                if (conversation != null) {
                    LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conversation));
                }
            }
        }

        IMMessageImpl localV1Message = toV1Message(rawMessage);
        if (localV1Message != null) {
            // Any final code other than 200 marks the conversation's last message as failed. A 200
            // with enableHistory turned off is written as success. In all other cases the last
            // message is left as it is here.
            if (finalStatusCode != 200) {
                ConversationCacheHelper.getInstance().updateConversationByV2Message(MessageConverter.toV2Message(localV1Message), V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL, true);
            } else if (localV1Message.getConfig() != null && !localV1Message.getConfig().enableHistory) {
                ConversationCacheHelper.getInstance().updateConversationByV2Message(MessageConverter.toV2Message(localV1Message), V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL, true);
            }
            localV1Message.setAIErrorCode(aiErrorCode);
            NotificationCenter.notifyMsgStatus(localV1Message);
        }

        // The V2 sending-state event goes out only when the request asked for multi-client sync,
        // and it carries the sending state chosen above.
        if (syncMultiClient) {
            MessageImpl v2Message = toV2Message(rawMessage);
            if (v2Message != null) {
                v2Message.setAiErrorCode(aiErrorCode);
                EventDispatcher.notifySendingState(v2Message, sendingState, null);
            }
        }

        // The last step uses the raw response code, after every cache and listener update above
        // has run.
        RecentSessionHelper.onSendResult(rawMessage, event.getResCode());
    }

    /**
     * 解析 Topic 消息标签，优先使用 sync 消息中的 topicKey，否则回退到本地 topic 构造的 key
     */
    static String resolveMessageTopicTag(SparseValueMap syncRecord, V2NIMTopic topic) {
        // The record's tag takes priority. For example, an empty record tag with a topic present
        // gives the built key. A null record and a null topic give null, and the caller then
        // leaves the message tag unchanged.
        String topicTag = syncRecord == null ? null : syncRecord.getString(68);
        if (!TextUtils.isEmpty(topicTag)) {
            return topicTag;
        }
        return topic == null ? null : TopicUtils.buildTopicKey(topic);
    }

    // 开启二次超时时缓存请求，使超时后到达的响应仍能找到原请求
    private BaseRequest resolveCachedRequest(Response event) {
        BaseRequest request = getRequest(event);
        long timeout = getSendMessageTimeout();
        final short serialId = event.getHeader().getSerialId();
        // On a matched response with a positive timeout, the request is cached and a removal is
        // scheduled after that many milliseconds. When getRequest finds nothing, the cached entry
        // for the same serial id is used instead. With a timeout of 0 nothing is cached, and a
        // null request passes through as null.
        if (request != null && timeout > 0) {
            requestsBySerialId.put(serialId, request);
            timeoutScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    requestsBySerialId.remove(serialId);
                }
            }, timeout, TimeUnit.MILLISECONDS);
        } else if (request == null && timeout > 0) {
            request = requestsBySerialId.get(serialId);
        }
        return request;
    }

    private long getSendMessageTimeout() {
        // Returns 0 when no second-timeout config is set, which turns request caching off. The
        // value is used as milliseconds.
        SecondTimeoutConfig secondTimeoutForSendMessage = NimConfig.getOptions().secondTimeoutForSendMessage;
        return secondTimeoutForSendMessage == null ? 0 : secondTimeoutForSendMessage.sendMessageSecondTimeout;
    }

    private MessageImpl toV2Message(MessageInfo message) {
        // A V2 message is returned as the same object, and a V1 message is converted. Any other
        // type is logged and gives null, which callers treat as having no V2 form.
        if (message instanceof MessageImpl) {
            return (MessageImpl) message;
        } else if (message instanceof IMMessageImpl) {
            return MessageConverter.toV2Message((IMMessageImpl) message);
        }
        NimLog.e("TopicResponseHandler", "getV2Message instanceof mismatch: " + message);
        return null;
    }

    private IMMessageImpl toV1Message(MessageInfo message) {
        // Mirrors toV2Message: a V1 message is returned as is, a V2 message is converted, and any
        // other type gives null, which skips the V1 status event.
        if (message instanceof IMMessageImpl) {
            return (IMMessageImpl) message;
        } else if (message instanceof MessageImpl) {
            return MessageSender.toIMMessage((MessageImpl) message);
        }
        NimLog.e("TopicResponseHandler", "getV1Message instanceof mismatch: " + message);
        return null;
    }
}
