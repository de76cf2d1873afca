/*
 * Loads pages of conversation history for the V2 message API, from the local database, from an
 * in-memory session cache or from the server, and reports each outcome through a TransactionImpl.
 * Each public entry point first validates its option object, then converts it into a
 * MessageQueryOption by splitting the conversation id into a session id and session type and
 * turning the anchor message into time bounds. getMessageList queries only the local store and
 * returns synchronously. getCloudMessageList2 always sends a history request to the server.
 * queryMessageList picks between local, cache and remote sources based on the configured query
 * strategy and whether the cache already covers the requested range.
 */
package com.netease.nimlib.v2.messageget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.handler.message.MessageHistoryResponseHandler;
import com.netease.nimlib.biz.request.message.MessageHistoryRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCloudMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageQueryStrategy;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.session.query.MessageQueryManager;
import com.netease.nimlib.session.query.MessageQueryOption;
import com.netease.nimlib.session.query.SessionMessageCache;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.MessageArgChecker;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.result.V2NIMMessageListResultImpl;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Stateless apart from the singleton reference, so one shared instance serves all callers.
 */
public class MessageGetter {
    /**
     * volatile so the double-checked locking in getInstance never lets another thread see a partly
     * constructed instance.
     */
    private static volatile MessageGetter instance = null;

    private MessageGetter() {

    }

    /**
     * Double-checked locking: the outer null check avoids taking the class lock once the instance
     * exists, and the inner check stops two threads that both passed the outer check from creating
     * two instances.
     */
    public static MessageGetter getInstance() {
        if (instance == null) {
            synchronized (MessageGetter.class) {
                if (instance == null) {
                    instance = new MessageGetter();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronous local-only read. On failure the transaction may already have been dispatched,
     * and the same code and message are also returned inside the sync result, so a caller gets the
     * error both ways.
     */
    public V2NIMSyncResult<List<V2NIMMessage>> getMessageList(
            @NonNull TransactionImpl transaction,
            @Nullable V2NIMMessageListOption option
    ) {
        // On failure, the error result is built from whatever code and message the check left on
        // the transaction.
        if (!checkMessageListOption(transaction, option)) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(transaction.getCode(), transaction.getMessage()));
        }

        // A null here means the conversation id could not be split into a session id and a v1
        // session type, even though it passed the validity check.
        MessageQueryOption imOption = toSessionOption(option);
        if (imOption == null) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option")
                    .dispatch();
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(transaction.getCode(), transaction.getMessage()));
        }

        // Success is only returned, not dispatched through the transaction; the transaction is
        // used here only to carry errors.
        List<IMMessage> imMessageList = MessageQueryManager.getInstance().queryLocalMessages(imOption);
        List<V2NIMMessage> list = convertMessages(imMessageList);
        V2NIMSyncResult<List<V2NIMMessage>> result = new V2NIMSyncResult<>(list);
        return result;
    }

    /**
     * Asynchronous server fetch. The reply arrives later on the transaction, as a
     * V2NIMMessageListResultImpl holding the page plus a last message.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getCloudMessageList2(
            @NonNull TransactionImpl transaction,
            @Nullable V2NIMCloudMessageListOption option
    ) {
        // The check has already dispatched its own error when it returns false, so this method
        // just stops.
        if (!checkCloudMessageListOption(transaction, option)) {
            return;
        }

        // The cloud conversion always marks the query as remote and asks for a last message.
        MessageQueryOption imOption = toCloudSessionOption(option);
        if (imOption == null) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option")
                    .dispatch();
            return;
        }
        NimLog.debug("V2MessageGetter", String.format("function: getCloudMessageList(param: %s)", imOption));

        // A null type list stays null instead of becoming an empty array, so the request is not
        // narrowed to zero types.
        List<MsgTypeEnum> imTypes = imOption.getMessageTypes();
        MsgTypeEnum[] imTypeArray = imTypes == null ? null : imTypes.toArray(new MsgTypeEnum[0]);
        // The seventh argument is true only when the direction is BACKWARD, which
        // toCloudSessionOption produces from an ASC query direction. The fields come straight from
        // the converted option, whose begin and end times may already have been filled in from the
        // anchor.
        MessageHistoryRequest imRequest = new MessageHistoryRequest(
                imOption.getSessionId(),
                imOption.getSessionType(),
                imOption.getBeginTime(),
                imOption.getEndTime(),
                imOption.getAnchorServerId(),
                imOption.getLimit(),
                GetMessageDirectionEnum.BACKWARD.equals(imOption.getDirection()),
                false,
                imTypeArray,
                false,
                null,
                false
        );
        // The transaction is completed inside the response callback, not when send returns.
        RequestDispatcher.getInstance().send(new RequestCallback2(imRequest) {
            @Override
            public void onResponse(Response bizResponse) {
                MessageHistoryResponseHandler.handle(bizResponse, imRequest, new MessageHistoryResponseHandler.Callback() {
                    @Override
                    public void onResult(int code, @Nullable List<IMMessageImpl> imMessages, IMMessageImpl lastMsg, @Nullable List<IMMessageImpl> imDeletedMessages, long recordTime, boolean isRemoteOver, Throwable ex) {
                        // Any exception or any code other than 200 fails the whole call with that
                        // code; no partial page is delivered.
                        if (ex != null || code != 200) {
                            transaction
                                    .setCodeAndMessage(code, "failed to get message from server")
                                    .dispatch();
                            return;
                        }
                        // Each server message is converted through MessageConverter; passing true
                        // asks mapToListFiltered to apply its filtering to the converted list.
                        List<V2NIMMessage> messages = CollectionUtils.mapToListFiltered(imMessages, true, MessageConverter::toV2Message);
                        // The server's last message is swapped for the copy held in
                        // SessionStateCache before conversion, so the reply's last message comes
                        // from the client-side session state.
                        IMMessageImpl lastMessage = SessionStateCache.getInstance().getCachedMessageCopy(lastMsg);
                        MessageImpl v2Message = MessageConverter.toV2Message(lastMessage);
                        V2NIMMessageListResultImpl result = new V2NIMMessageListResultImpl(messages, v2Message);
                        transaction
                                .setSuccessReply(result)
                                .dispatch();
                    }
                }, NimConfig.getAccount());
            }
        });
    }

    /**
     * Main history query. Every path ends in one of three ways: a local reply, a cache reply or a
     * call to queryRemoteMessages. When needLast is true, replies wrap the list in a
     * V2NIMMessageListResultImpl whose last message is the final element of the page.
     */
    @SuppressWarnings("rawtypes")
    public void queryMessageList(
            @NonNull TransactionImpl transaction,
            @Nullable V2NIMMessageListOption option,
            boolean needLast
    ) {
        if (!checkMessageListOption(transaction, option)) {
            return;
        }

        MessageQueryOption imOption = toSessionOption(option);
        if (imOption == null) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option")
                    .dispatch();
            return;
        }
        // Stored on the option so queryRemoteMessages, which receives the same option, can shape
        // its reply the same way.
        imOption.setNeedLastMessage(needLast);
        // Local-only mode replies straight from the database and skips the strategy, the cache and
        // the server.
        if(imOption.isOnlyQueryLocal()) {
            List<IMMessage> imMessageList = MessageQueryManager.getInstance().queryLocalMessages(imOption);
            List<V2NIMMessage> list = convertMessages(imMessageList);
            if(needLast){
                // The "last" message is the final element of this page, or null when the page is
                // empty, not a separately fetched session message.
                V2NIMMessage lastMessage = CollectionUtils.isNullOrEmpty(list) ? null : list.get(list.size() - 1);
                V2NIMMessageListResultImpl result = new V2NIMMessageListResultImpl(list, lastMessage);
                transaction
                        .setSuccessReply(result)
                        .dispatch();
            }else{
                transaction
                        .setSuccessReply(list)
                        .dispatch();
            }
            return;
        }
        // Copies of the converted option's fields. Direction cannot be null after toSessionOption,
        // so the FORWARD default is only a guard.
        String sessionId = imOption.getSessionId();
        SessionTypeEnum sessionType = imOption.getSessionType();
        long beginTime = imOption.getBeginTime();
        long endTime = imOption.getEndTime();
        int limit = imOption.getLimit();
        GetMessageDirectionEnum direction = imOption.getDirection();
        direction = direction == null ? GetMessageDirectionEnum.FORWARD : direction;

        // For BACKWARD the lower bound is the reference point, otherwise the upper bound; only the
        // BACKWARD value is tested below.
        long queryBaseline;
        if(direction == GetMessageDirectionEnum.BACKWARD) {
            queryBaseline = beginTime;
        }else{
            queryBaseline = endTime;
        }

        // The strategy comes from global push configuration, so it is the same for every call
        // until that setting changes.
        MessageQueryStrategy strategy = MessageQueryStrategy.typeOfValue(com.netease.nimlib.push.PushConfig.getMessageQueryStrategy());
        switch (strategy) {
            // REMOTE_ONLY 策略下，强制请求服务端
            case REMOTE_ONLY: {
                // true is passed as the third argument here, as on every path that has not already
                // replied.
                MessageQueryManager.getInstance().queryRemoteMessages(imOption, transaction, true);
                return;
            }
            default: {
                // 请求最新消息时
                boolean notGetLatest = true;
                // A strict query, a non-FORWARD direction or an explicit end time means the caller
                // is not simply asking for the newest messages.
                if (imOption.isStrictMode() || direction != GetMessageDirectionEnum.FORWARD || endTime != 0) {
                    // A BACKWARD query with no begin time has no lower bound, so the cache is not
                    // consulted and the server is asked directly.
                    if (direction == GetMessageDirectionEnum.BACKWARD && queryBaseline <= 0) {
                        MessageQueryManager.getInstance().queryRemoteMessages(imOption, transaction, true);
                        return;
                    }
                } else {
                    // 请求最新消息但未传入anchor（这样最新消息可能落在任意一个窗口）时，需要先查一遍本地库，看看是否落在某个窗口上
                    List<IMMessage> templist = MessageQueryManager.getInstance().queryLocalMessages(imOption);
                    // If the local store already holds messages for the newest page, they are sent
                    // at once. notGetLatest then turns false, so the later cache steps do not
                    // dispatch a second success reply.
                    if (CollectionUtils.isNotEmpty(templist)) {
                        List<V2NIMMessage> list = convertMessages(templist);
                        if (needLast){
                            V2NIMMessage lastMessage = CollectionUtils.isNullOrEmpty(list) ? null : list.get(list.size() - 1);
                            V2NIMMessageListResultImpl result = new V2NIMMessageListResultImpl(list, lastMessage);
                            transaction
                                    .setSuccessReply(result)
                                    .dispatch();
                        }else{
                            transaction
                                    .setSuccessReply(list)
                                    .dispatch();
                        }
                        notGetLatest = false;
                    }
                }

                // findCache looks for a cache that matches the option; null means no cached window
                // for this session and query.
                SessionMessageCache sessionCache = MessageQueryManager.getInstance().findCache(imOption);
                // 当前会话无数据缓存
                final boolean remote = notGetLatest;
                // remote records whether a reply is still owed: true if nothing was sent above,
                // false if the local page was already dispatched.
                if (sessionCache == null) {
                    // 无缓存时先获取最新一条消息，然后再次查询
                    boolean supportSyncConversation = MessageQueryManager.getInstance().isSupportSyncConversation(imOption);
                    // Only when the session supports conversation sync does the code first fetch
                    // the session's last message; otherwise it goes straight to the server.
                    if (supportSyncConversation) {
                        // The callback must return a value, so every branch ends with return null;
                        // the reply goes through the transaction.
                        MessageQueryManager.getInstance().getLastMessage(sessionId, sessionType, lastMessage -> {
                            if (lastMessage == null) {
                                NimLog.info("V2MessageGetter", "on getLastMessage calllback, lastMessage: null");
                                // With no last message known there is nothing to check the cache
                                // against, so the query goes remote, forwarding whether a reply is
                                // still owed.
                                MessageQueryManager.getInstance().queryRemoteMessages(imOption, transaction, remote);
                                return null;
                            }
                            NimLog.info("V2MessageGetter", String.format("on getLastMessage calllback, lastMessage: (uuid: %s, serverId: %s, time: %s, content: %s)", lastMessage.getUuid(), lastMessage.getServerId(), lastMessage.getTime(), lastMessage.getContent()));
                            // 再次查询
                            SessionMessageCache sessionCache3 = MessageQueryManager.getInstance().getSessionCache(sessionId, sessionType);
                            // The cache is read again by session id and type, not through
                            // findCache, and then queried with the same option.
                            List<IMMessage> msgListTemp = MessageQueryManager.getInstance().queryMessagesInCache(imOption, sessionCache3);
                            List<V2NIMMessage> v2MsgList = convertMessages(msgListTemp);
                            // A full page from the cache is enough. Example: with limit 20, 20
                            // cached messages end the query here, while 19 fall through to the
                            // server.
                            if (CollectionUtils.sizeOf(v2MsgList) >= limit) {
                                // The local page was already sent before this callback ran, so
                                // nothing more is dispatched.
                                if (!remote) {
                                    return null;
                                }
                                if(needLast){
                                    V2NIMMessage lastMessage2 = CollectionUtils.isNullOrEmpty(v2MsgList) ? null : v2MsgList.get(v2MsgList.size() - 1);
                                    V2NIMMessageListResultImpl result = new V2NIMMessageListResultImpl(v2MsgList, lastMessage2);
                                    transaction
                                            .setSuccessReply(result)
                                            .dispatch();
                                }else{
                                    transaction
                                            .setSuccessReply(v2MsgList)
                                            .dispatch();
                                }
                            } else {
                                // Fewer cached messages than the limit: the server fills the page,
                                // still told whether a reply is owed.
                                MessageQueryManager.getInstance().queryRemoteMessages(imOption, transaction, remote);
                            }
                            return null;
                        });
                    } else {
                        // Without conversation sync support, the missing cache is handled by
                        // querying the server directly.
                        MessageQueryManager.getInstance().queryRemoteMessages(imOption, transaction, remote);
                    }
                } else {
                    // A cache exists: the page is taken from it first, and the server is needed
                    // only if the page is short and the cache does not span the requested range.
                    List<IMMessage> msgListTemp = MessageQueryManager.getInstance().queryMessagesInCache(imOption, sessionCache);
                    SessionMessageCache opCache = SessionMessageCache.fromOption(imOption);
                    // Both conditions must hold to go remote. Example: limit 20 and 12 cached hits
                    // go remote only if the cache does not cover the option's range; if it does,
                    // the 12 messages are the complete answer.
                    if (CollectionUtils.sizeOf(msgListTemp) < limit && !sessionCache.covers(opCache)) {
                        MessageQueryManager.getInstance().queryRemoteMessages(imOption, transaction, remote);
                    } else if (remote) {
                        List<V2NIMMessage> v2MsgList = convertMessages(msgListTemp);
                        if(needLast) {
                            V2NIMMessage lastMessage = CollectionUtils.isNullOrEmpty(v2MsgList) ? null : v2MsgList.get(v2MsgList.size() - 1);
                            V2NIMMessageListResultImpl result = new V2NIMMessageListResultImpl(v2MsgList, lastMessage);
                            transaction
                                    .setSuccessReply(result)
                                    .dispatch();
                        }else{
                            transaction
                                    .setSuccessReply(v2MsgList)
                                    .dispatch();
                        }
                    }
                }
                // Every default path has either replied, handed off to queryRemoteMessages or
                // returned from the callback.
                return;
            }
        }
    }

    /**
     * Check {@link V2NIMMessageListOption}
     *
     * @param option An option
     * @return true means valid and false invalid
     */
    private boolean checkMessageListOption(TransactionImpl transaction, V2NIMMessageListOption option) {
        // Every failure except a failed anchor check sets INVALID_PARAMETER on the transaction and
        // dispatches it before returning false, so callers only need to stop. Checks run in order
        // and stop at the first failure.
        if (option == null) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option: null")
                    .dispatch();
            return false;
        }

        // conversationId
        String conversationId = option.getConversationId();
        if (conversationId == null || !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationId: " + conversationId)
                    .dispatch();
            return false;
        }

        // messageTypes
        List<V2NIMMessageType> messageTypes = option.getMessageTypes();
        // An empty or null type list is allowed and means no type filter; only null entries inside
        // the list are rejected.
        if (CollectionUtils.isNotEmpty(messageTypes) && messageTypes.contains(null)) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid messageType: null")
                    .dispatch();
            return false;
        }

        // beginTime
        long beginTime = option.getBeginTime();
        // Zero is allowed for both times and is treated as "not set" by toSessionOption.
        if (beginTime < 0) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid beginTime: " + beginTime)
                    .dispatch();
            return false;
        }

        // endTime
        long endTime = option.getEndTime();
        if (endTime < 0) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid endTime" + endTime)
                    .dispatch();
            return false;
        }

        // The order check applies only when an end time is given. Example: beginTime 500 and
        // endTime 0 passes, while beginTime 500 and endTime 400 fails.
        if (endTime > 0 && option.getBeginTime() > endTime) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "beginTime larger than endTime. beginTime: " + option.getBeginTime() + " endTime: " + endTime)
                    .dispatch();
            return false;
        }

        // limit
        int limit = option.getLimit();
        // Zero or negative limits are rejected, so later code can compare a page size against a
        // positive limit.
        if (limit <= 0) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid limit: " + limit)
                    .dispatch();
            return false;
        }

        // anchor message
        V2NIMMessage anchorMessage = option.getAnchorMessage();
        // A null anchor is allowed; the checks below apply only when one is given.
        if (anchorMessage != null) {
            // When checkMessage rejects the anchor, this method returns false without setting a
            // code of its own.
            if (!MessageArgChecker.checkMessage(transaction, anchorMessage)) {
                return false;
            }
            // The cast relies on checkMessage having accepted the anchor; the anchor's
            // conversation must match the queried one.
            MessageImpl castedAnchorMessage = (MessageImpl) anchorMessage;
            String anchorConversationId = castedAnchorMessage.getConversationId();
            if (!Objects.equals(conversationId, anchorConversationId)) {
                transaction
                        .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("conversationId of anchorMessage must be the same with conversationId. conversationId of anchorMessage: %s, conversationId: %s", anchorConversationId, conversationId))
                        .dispatch();
                return false;
            }
            String clientId = castedAnchorMessage.getMessageClientId();
            if (clientId == null || clientId.isEmpty()) {
                transaction
                        .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid clientId: " + clientId)
                        .dispatch();
                return false;
            }
            long anchorTime = castedAnchorMessage.getCreateTime();
            V2NIMMessageQueryDirection direction = option.getDirection();
            // An ASC query with an explicit begin time must anchor exactly at that time. Example:
            // beginTime 1000 needs an anchor created at 1000; 999 fails.
            if (option.getBeginTime() > 0 && direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC && anchorTime != option.getBeginTime()) {
                transaction
                        .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("time of anchorMessage is not equal to beginTime. anchor time: %s, beginTime: %s", anchorTime, option.getBeginTime()))
                        .dispatch();
                return false;
            }
            // A null direction is checked like DESC, matching toSessionOption, which maps any
            // non-ASC direction to FORWARD.
            if (option.getEndTime() > 0 && (direction == null || direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC) && anchorTime != option.getEndTime()) {
                transaction
                        .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("time of anchorMessage is not equal to endTime. anchor time: %s, endTime: %s", anchorTime, option.getEndTime()))
                        .dispatch();
                return false;
            }
        }

        // Reaching here means every bound, the limit and any anchor agree with each other.
        return true;
    }

    /**
     * Check {@link V2NIMCloudMessageListOption}
     *
     * @param option An option
     * @return true means valid and false invalid
     */
    private boolean checkCloudMessageListOption(TransactionImpl transaction, V2NIMCloudMessageListOption option) {
        // Applies the same rules, in the same order and with the same messages, as
        // checkMessageListOption, but to the cloud option type.
        if (option == null) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option: null")
                    .dispatch();
            return false;
        }

        // conversationId
        String conversationId = option.getConversationId();
        if (conversationId == null || !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationId: " + conversationId)
                    .dispatch();
            return false;
        }

        // messageTypes
        List<V2NIMMessageType> messageTypes = option.getMessageTypes();
        if (CollectionUtils.isNotEmpty(messageTypes) && messageTypes.contains(null)) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid messageType: null")
                    .dispatch();
            return false;
        }

        // beginTime
        long beginTime = option.getBeginTime();
        if (beginTime < 0) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid beginTime: " + beginTime)
                    .dispatch();
            return false;
        }

        // endTime
        long endTime = option.getEndTime();
        if (endTime < 0) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid endTime" + endTime)
                    .dispatch();
            return false;
        }

        if (endTime > 0 && option.getBeginTime() > endTime) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "beginTime larger than endTime. beginTime: " + option.getBeginTime() + " endTime: " + endTime)
                    .dispatch();
            return false;
        }

        // limit
        int limit = option.getLimit();
        if (limit <= 0) {
            transaction
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid limit: " + limit)
                    .dispatch();
            return false;
        }

        // anchor message
        V2NIMMessage anchorMessage = option.getAnchorMessage();;
        // Anchor rules match the local check: same conversation, non-empty client id, and the
        // create time must equal the bound used by the chosen direction.
        if (anchorMessage != null) {
            if (!MessageArgChecker.checkMessage(transaction, anchorMessage)) {
                return false;
            }
            MessageImpl castedAnchorMessage = (MessageImpl) anchorMessage;
            String anchorConversationId = castedAnchorMessage.getConversationId();
            if (!Objects.equals(conversationId, anchorConversationId)) {
                transaction
                        .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("conversationId of anchorMessage must be the same with conversationId. conversationId of anchorMessage: %s, conversationId: %s", anchorConversationId, conversationId))
                        .dispatch();
                return false;
            }
            String clientId = castedAnchorMessage.getMessageClientId();
            if (clientId == null || clientId.isEmpty()) {
                transaction
                        .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid clientId: " + clientId)
                        .dispatch();
                return false;
            }
            long anchorTime = castedAnchorMessage.getCreateTime();
            V2NIMMessageQueryDirection direction = option.getDirection();
            // ASC with a begin time requires the anchor's create time to equal that begin time.
            if (option.getBeginTime() > 0 && direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC && anchorTime != option.getBeginTime()) {
                transaction
                        .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("time of anchorMessage is not equal to beginTime. anchor time: %s, beginTime: %s", anchorTime, option.getBeginTime()))
                        .dispatch();
                return false;
            }
            if (option.getEndTime() > 0 && (direction == null || direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC) && anchorTime != option.getEndTime()) {
                transaction
                        .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("time of anchorMessage is not equal to endTime. anchor time: %s, endTime: %s", anchorTime, option.getEndTime()))
                        .dispatch();
                return false;
            }
        }

        return true;
    }

    /**
     * Convert {@link V2NIMMessageListOption} to {@link MessageQueryOption}
     *
     * @param option A v2 option
     * @return IM option. null if invalid conversationId
     */
    @Nullable
    private MessageQueryOption toSessionOption(@Nullable V2NIMMessageListOption option) {
        // Returns null for a null option or an unparsable conversation id; callers turn null into
        // an INVALID_PARAMETER error.
        if (option == null) {
            return null;
        }

        String conversationId = option.getConversationId();
        // The conversation id is split into its target id and its conversation type, which is then
        // mapped to the v1 session type.
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);

        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(conversationId);
        SessionTypeEnum sessionTypeEnum = V2NIMConversationIdUtil.sessionTypeV1(conversationType);
        // Either part missing means the conversation type has no v1 equivalent or the id has no
        // target.
        if (sessionId == null || sessionTypeEnum == null) {
            return null;
        }

        V2NIMMessage anchorMessage = option.getAnchorMessage();
        String anchorTempId = null;
        long anchorId = 0;
        long anchorTime = 0;
        // Anchor fields are taken only from MessageImpl instances; any other anchor leaves client
        // id null and server id and time at 0.
        if (anchorMessage instanceof MessageImpl) {
            anchorTempId = ((MessageImpl) anchorMessage).getMessageClientId();
            anchorId = ((MessageImpl) anchorMessage).getServerIdV1();
            anchorTime = anchorMessage.getCreateTime();
        }

        // The local variable shares the enum's simple name, which is why the next line reaches the
        // ASC constant through the fully qualified type.
        V2NIMMessageQueryDirection V2NIMMessageQueryDirection = option.getDirection();
        // ASC becomes BACKWARD; DESC and null both become FORWARD.
        GetMessageDirectionEnum direction = V2NIMMessageQueryDirection == com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC ? GetMessageDirectionEnum.BACKWARD : GetMessageDirectionEnum.FORWARD;

        // Each V2 type is mapped to the v1 type with the same numeric value; a null entry maps to
        // null.
        List<MsgTypeEnum> messageTypes = CollectionUtils.mapToList(option.getMessageTypes(), type -> {
            if (type == null) {
                return null;
            }
            return MsgTypeEnum.typeOfValue(type.getValue());
        });

        long beginTime = option.getBeginTime();
        // An ASC query without a begin time starts at the anchor. Math.max keeps a negative anchor
        // time from becoming a negative bound.
        if (beginTime == 0 && direction == GetMessageDirectionEnum.BACKWARD) {
            beginTime = Math.max(0, anchorTime);
        }

        long endTime = option.getEndTime();
        // A non-ASC query without an end time ends at the anchor. Example: DESC with endTime 0 and
        // an anchor created at 5000 gets endTime 5000; without an anchor it stays 0.
        if (endTime == 0 && direction != GetMessageDirectionEnum.BACKWARD) {
            endTime = Math.max(0, anchorTime);
        }

        boolean queryLocal = option.isOnlyQueryLocal();
        // Local-only wins over strict mode: both set yields local true and remote false.
        boolean queryRemote = queryLocal ? false : option.isStrictMode();

        // The option carries both anchor ids, so later stages can locate the anchor by server id
        // or by client id.
        return new MessageQueryOption(
                sessionId,
                sessionTypeEnum,
                beginTime,                  // beginTime
                endTime,                    // endTime
                anchorId,                   // serverId of anchor
                anchorTempId,               // clientId of anchor
                option.getLimit(),          // limit
                direction,                  // query direction
                messageTypes,               // messageTypes
                queryRemote,                // remote
                queryLocal,                 // local
                true
        );
    }

    /**
     * Same conversion as toSessionOption, except the remote and local flags are fixed and the last
     * message is always requested. Returns null for a null option or an unparsable conversation
     * id.
     */
    private MessageQueryOption toCloudSessionOption(@Nullable V2NIMCloudMessageListOption option) {
        if (option == null) {
            return null;
        }

        String conversationId = option.getConversationId();
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);

        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(conversationId);
        SessionTypeEnum sessionTypeEnum = V2NIMConversationIdUtil.sessionTypeV1(conversationType);
        if (sessionId == null || sessionTypeEnum == null) {
            return null;
        }

        V2NIMMessage anchorMessage = option.getAnchorMessage();
        String anchorTempId = null;
        long anchorId = 0;
        long anchorTime = 0;
        if (anchorMessage instanceof MessageImpl) {
            anchorTempId = ((MessageImpl) anchorMessage).getMessageClientId();
            anchorId = ((MessageImpl) anchorMessage).getServerIdV1();
            anchorTime = anchorMessage.getCreateTime();
        }

        V2NIMMessageQueryDirection direction0 = option.getDirection();
        // ASC becomes BACKWARD and everything else, including null, becomes FORWARD, as in
        // toSessionOption.
        GetMessageDirectionEnum direction = direction0 == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC ? GetMessageDirectionEnum.BACKWARD : GetMessageDirectionEnum.FORWARD;

        List<MsgTypeEnum> messageTypes = CollectionUtils.mapToList(option.getMessageTypes(), type -> {
            if (type == null) {
                return null;
            }
            return MsgTypeEnum.typeOfValue(type.getValue());
        });

        // Missing bounds are filled from the anchor's create time exactly as in toSessionOption,
        // clamped at 0.
        long beginTime = option.getBeginTime();
        if (beginTime == 0 && direction == GetMessageDirectionEnum.BACKWARD) {
            beginTime = Math.max(0, anchorTime);
        }

        long endTime = option.getEndTime();
        if (endTime == 0 && direction != GetMessageDirectionEnum.BACKWARD) {
            endTime = Math.max(0, anchorTime);
        }

        // Fixed to remote true and local false because this path only ever goes to the server.
        MessageQueryOption imOption = new MessageQueryOption(
                sessionId,
                sessionTypeEnum,
                beginTime,                  // beginTime
                endTime,                    // endTime
                anchorId,                   // serverId of anchor
                anchorTempId,               // clientId of anchor
                option.getLimit(),          // limit
                direction,                  // query direction
                messageTypes,               // messageTypes
                true,                       // remote
                false,                      // local
                true
        );
        // Always set here because getCloudMessageList2 replies with a list result that includes a
        // last message.
        imOption.setNeedLastMessage(true);

        return imOption;
    }

    /**
     * Converts v1 messages to V2 messages, mapping each element through the lambda below.
     */
    private List<V2NIMMessage> convertMessages(Collection<? extends IMMessage> messages) {
        return CollectionUtils.mapToListFiltered(messages, true, message -> {
            // Only IMMessageImpl can be converted; any other IMMessage maps to null instead of
            // failing on a cast.
            if (!(message instanceof IMMessageImpl)) {
                return null;
            }
            return MessageConverter.toV2Message((IMMessageImpl) message);
        });
    }

}
