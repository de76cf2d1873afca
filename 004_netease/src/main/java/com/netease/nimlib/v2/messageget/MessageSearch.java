/*
 * Validates arguments for V2 message searches and message lookups, then either sends a server
 * request through RequestDispatcher or reads local data, reporting results or parameter errors on
 * the given TransactionImpl. Remote searches and fetches build a request, attach the transaction,
 * mark the request synchronous and send it. Lookups by id convert cached messages directly.
 * Lookups by refer go to the server only for messages that are not cached, not marked deleted
 * locally and carry a server id. Local search works out a time window and offset, either from a
 * page token or from start time, period and direction, and then queries with SQL LIKE or the
 * search index.
 */
package com.netease.nimlib.v2.messageget;

import android.text.TextUtils;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.request.message.MessageReferRequest;
import com.netease.nimlib.biz.request.search.ConversationSearchFactory;
import com.netease.nimlib.biz.request.search.MessageSearchFactory;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.search.SearchIndexManager;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchStrategy;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.MessageArgChecker;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.helper.MessageListHelper;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.InternalMessageRefer;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl2.MessageSearchResultImpl;
import com.netease.nimlib.v2.protocol.request.MessageSearchExRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods and no fields. Each validation failure dispatches the transaction with
 * an invalid-parameter code and returns at once, so the first failing check decides the message.
 */
public class MessageSearch {

    /**
     * A positive conversationLimit, for example 10, selects ConversationSearchFactory. A value of
     * 0 or below falls back to MessageSearchFactory. Validation runs first and has already
     * dispatched the transaction when it returns false.
     */
    public static void searchMessages(TransactionImpl t, V2NIMMessageSearchParams params) {
        if (!validateSearchParams(t, params)) {
            return;
        }

        RequestContext req;

        if (params.getConversationLimit() > 0) {
            req = ConversationSearchFactory.create(params);
        } else {
            req = MessageSearchFactory.create(params);
        }
        // The transaction is attached before sending so the request carries it, since this method
        // returns without dispatching on success.
        req.attachTransaction(t);
        req.setSyncRequest(true);
        RequestDispatcher.getInstance().send(req);
    }

    /**
     * Remote extended search. conversationId may be empty, but if present it must be valid. At
     * least one of senders, message types or keywords must be non-empty. Zero search period and
     * start time pass, because only negatives are rejected. Unlike searchLocalMessages, limit has
     * no upper bound here and there is no size cap on keywords or senders.
     */
    public static void searchMessagesEx(TransactionImpl t, V2NIMMessageSearchExParams params) {
        if (params == null) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams is null")
                    .dispatch();
            return;
        }
        if (params.getLimit() <= 0) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.limit <= 0: " + params.getLimit())
                    .dispatch();
            return;
        }
        if (!TextUtils.isEmpty(params.getConversationId()) && !V2NIMConversationIdUtil.isConversationIdValid(params.getConversationId())) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.conversationId is invalid: " + params.getConversationId())
                .dispatch();
            return;
        }
        if (CollectionUtils.isNullOrEmpty(params.getSenderAccountIds())
                && CollectionUtils.isNullOrEmpty(params.getMessageTypes())
                && CollectionUtils.isNullOrEmpty(params.getKeywordList())) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams senderAccountIds & messageTypes & keywordList all empty").dispatch();
            return;
        }
        if (params.getSearchTimePeriod() < 0) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.searchTimePeriod < 0: " + params.getSearchTimePeriod())
                .dispatch();
            return;
        }
        if (params.getSearchStartTime() < 0) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.searchStartTime < 0: " + params.getSearchStartTime())
                .dispatch();
            return;
        }

        MessageSearchExRequest req = new MessageSearchExRequest(params);
        req.attachTransaction(t);
        req.setSyncRequest(true);
        RequestDispatcher.getInstance().send(req);
    }

    /**
     * Works without a transaction and returns its outcome as a V2NIMSyncResult. A null
     * conversationId skips the validity check and is passed unchanged to MessageListHelper, while
     * an invalid non-null one is rejected.
     */
    public static V2NIMSyncResult<List<V2NIMMessage>> getMessagesByIdsInConversation(List<String> ids, String conversationId) {
        if (CollectionUtils.isNullOrEmpty(ids)) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchParams is isEmpty:" + ids));
        }
        if (conversationId != null && !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationId invalid: " + conversationId));
        }

        List<MessageImpl> messages = MessageListHelper.convertRefersInConversation(conversationId, ids);

        // The list is copied into an ArrayList<V2NIMMessage> because a List<MessageImpl> cannot be
        // returned where a List<V2NIMMessage> is expected.
        return new V2NIMSyncResult<List<V2NIMMessage>>(new ArrayList<V2NIMMessage>(messages));
    }

    /**
     * Purely local: replies with whatever convertRefers produces for the ids and the success code,
     * with no server round trip. Only a null or empty id list is rejected.
     */
    public static void getMessagesByIds(TransactionImpl t, List<String> ids) {
        if (CollectionUtils.isNullOrEmpty(ids)) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchParams is isEmpty:" + ids).dispatch();
            return;
        }

        List<MessageImpl> messages = MessageListHelper.convertRefers(ids);

        t.setReply(new ArrayList<V2NIMMessage>(messages)).setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    /**
     * Resolves refers in two stages: the cache first, then a server fetch for the rest. When
     * everything is found locally, or nothing left is fetchable, the reply is dispatched here.
     * Otherwise the transaction is handed to MessageReferRequest.
     */
    public static void getMessagesByRefers(TransactionImpl t, List<V2NIMMessageRefer> refers) {
        if (!MessageArgChecker.checkMessageRefers(t, refers)) {
            return;
        }

        // Client ids are taken in the same order as refers and serve both for the cache lookup and
        // for the deletion check below.
        List<String> clientIds = CollectionUtils.mapToList(refers, new CollectionUtils.Transformer<V2NIMMessageRefer, String>() {
            @Override
            public String transform(V2NIMMessageRefer it) {
                return it.getMessageClientId();
            }
        });
        List<MessageImpl> cachedMessages = MessageListHelper.convertRefers(clientIds);
        List<MessageImpl> reply;
        // A size match is treated as a full cache hit, so no server request or deletion query is
        // made.
        if (cachedMessages.size() == clientIds.size()) {
            reply = cachedMessages;
            t.setReply(reply)
                    .setCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode())
                    .dispatch();
        } else {
            Set<String> cacheSet = new HashSet<>();
            for (MessageImpl e : cachedMessages) {
                cacheSet.add(e.getMessageClientId());
            }
            // Asks the database which of the client ids carry a delete tag, so locally deleted
            // messages are not fetched again from the server.
            Set<String> deleteSet = MsgDBHelper.hasDeleteTagByIds(clientIds);
            List<InternalMessageRefer> r = new ArrayList<>();
            // A refer is dropped if it is already cached, has no server id to fetch by, or is
            // locally deleted. Example: with refers A, B and C, where A is cached, B has no server
            // id and C is deleted, r ends empty and the reply holds only A.
            for (V2NIMMessageRefer e : refers) {
                if (cacheSet.contains(e.getMessageClientId())
                    || TextUtils.isEmpty(e.getMessageServerId())
                    || deleteSet.contains(e.getMessageClientId())) {
                    continue;
                }
                // The cast requires every refer that gets this far to be an InternalMessageRefer;
                // any other implementation throws ClassCastException here.
                r.add((InternalMessageRefer) e);
            }
            if (r.size() == 0) {
                reply = cachedMessages;
                t.setReply(reply)
                        .setCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode())
                        .dispatch();
            } else {
                ArrayList<MessageKey> keys = CollectionUtils.mapToList(r, new CollectionUtils.Transformer<InternalMessageRefer, MessageKey>() {
                    @Override
                    public MessageKey transform(InternalMessageRefer it) {
                        return it.toMessageKey();
                    }
                });

                // The request receives the already-cached messages together with the keys of the
                // refers still to fetch. It carries the transaction for the reply.
                MessageReferRequest messageReferRequest = new MessageReferRequest(cachedMessages, keys, true);
                messageReferRequest.attachTransaction(t);
                messageReferRequest.setSyncRequest(true);
                RequestDispatcher.getInstance().send(messageReferRequest);
            }
        }
    }

    /**
     * Returns false only after dispatching an error, so callers just return. The keyword must be
     * non-empty, messageLimit must be positive and both times non-negative. An endTime of 0 skips
     * the order check, so beginTime 500 with endTime 0 passes, while 500 with 100 fails.
     */
    private static boolean validateSearchParams(TransactionImpl t, V2NIMMessageSearchParams p) {
        if (p == null) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchParams is null").dispatch();
            return false;
        }
        if (TextUtils.isEmpty(p.getKeyword())) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.keyword is empty: " + p)
                .dispatch();
            return false;
        }
        if (p.getMessageLimit() <= 0) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.messageLimit <= 0: " + p)
                    .dispatch();
            return false;
        }
        if (p.getBeginTime() < 0) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.beginTime < 0: " + p)
                .dispatch();
            return false;
        }
        if (p.getEndTime() < 0) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.endTime < 0: " + p)
                .dispatch();
            return false;
        }
        if (p.getEndTime() == 0) {
            return true;
        }
        if (p.getBeginTime() > p.getEndTime()) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                            "V2NIMMessageSearchExParams.beginTime > V2NIMMessageSearchExParams.endTime: " + p)
                .dispatch();
            return false;
        }
        return true;
    }

    /**
     * Local search. limit must lie in 1..100, keywordList and senderAccountIds may hold at most 5
     * entries each, and at least one of the four filters must be non-empty. The match type,
     * direction and strategy must be set.
     */
    public static void searchLocalMessages(TransactionImpl t, V2NIMMessageSearchExParams params) {
        // check params
        if (params.getKeywordMatchType() == null) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                "V2NIMMessageSearchExParams.keywordMatchType is null").dispatch();
            return;
        }
        if (params.getDirection() == null) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                "V2NIMMessageSearchExParams.direction is null").dispatch();
            return;
        }
        if (params.getStrategy() == null) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                "V2NIMMessageSearchExParams.strategy is null").dispatch();
            return;
        }
        if (params.getKeywordList() != null && params.getKeywordList().size() > 5) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                "V2NIMMessageSearchExParams.keywordList size > 5").dispatch();
            return;
        }
        if (params.getSenderAccountIds() != null && params.getSenderAccountIds().size() > 5) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.senderAccountIds size > 5").dispatch();
            return;
        }
        if (params.getLimit() <= 0 || params.getLimit() > 100) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                "V2NIMMessageSearchExParams.limit is invalid: " + params.getLimit())
            .dispatch();
            return;
        }
        if (CollectionUtils.isNullOrEmpty(params.getSenderAccountIds())
                && CollectionUtils.isNullOrEmpty(params.getMessageTypes())
                && CollectionUtils.isNullOrEmpty(params.getMessageSubtypes())
                && CollectionUtils.isNullOrEmpty(params.getKeywordList())) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams senderAccountIds & messageTypes & messageSubtypes & keywordList all empty").dispatch();
            return;
        }
        if (!TextUtils.isEmpty(params.getConversationId()) && !V2NIMConversationIdUtil.isConversationIdValid(params.getConversationId())) {
            t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                            "V2NIMMessageSearchExParams.conversationId is invalid: " + params.getConversationId())
                    .dispatch();
            return;
        }
        // These are left unassigned here; both the token branch and the fresh-search branch must
        // set all three before the query below.
        long beginTime;
        long endTime;
        long offset;
        // A page token restores the window and offset of the first page, so later pages keep the
        // same bounds. Recomputing the window from the current server time would shift it between
        // pages. The token must match the current params, or the call is rejected.
        if (!TextUtils.isEmpty(params.getPageToken())) {
            try {
                PageTokenCodec.PageToken pageToken = PageTokenCodec.decode(params.getPageToken());
                if (!pageToken.matches(params)) {
                    t.setCodeAndMessage(
                            V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                            String.format("Search parameters have changed: %s", params))
                            .dispatch();
                    return;
                }
                endTime = pageToken.endTime;
                beginTime = pageToken.beginTime;
                offset = pageToken.offset;
            } catch (Exception e) {
                NimLog.e("V2MessageSearches", "searchLocalMessages pageToken", e);
                t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                                "searchLocalMessages decodePageToken: " + e)
                        .dispatch();
                return;
            }
        } else {
            // no page token: validate the time range parameters
            if (params.getSearchTimePeriod() < 0) {
                t.setCodeAndMessage(
                                V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                                "V2NIMMessageSearchExParams.searchTimePeriod < 0: " + params.getSearchTimePeriod())
                        .dispatch();
                return;
            }
            if (params.getSearchStartTime() < 0) {
                t.setCodeAndMessage(
                                V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                                "V2NIMMessageSearchExParams.searchStartTime < 0: " + params.getSearchStartTime())
                        .dispatch();
                return;
            }


            // Forward searches count up from searchStartTime. Example: start 1000 and period 500
            // give [1000, 1500]. Period 0 extends endTime to the current server time, and start 0
            // begins at 0.
            if (params.getDirection() == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_FORWARD) {
                if (params.getSearchStartTime() == 0) {
                    beginTime = 0;
                    if (params.getSearchTimePeriod() == 0) {
                        endTime = ServerTimeHelper.getServerTime();
                    } else {
                        endTime = beginTime + params.getSearchTimePeriod();
                    }
                } else {
                    beginTime = params.getSearchStartTime();
                    if (params.getSearchTimePeriod() == 0) {
                        endTime = ServerTimeHelper.getServerTime();
                    } else {
                        endTime = beginTime + params.getSearchTimePeriod();
                    }
                }
            } else {
                // Backward searches count down from searchStartTime, or from the server time when
                // it is 0. Example: start 1000 and period 500 give [500, 1000]. Period 0 opens the
                // window down to 0.
                if (params.getSearchStartTime() == 0) {
                    endTime = ServerTimeHelper.getServerTime();
                } else {
                    endTime = params.getSearchStartTime();
                }
                if (params.getSearchTimePeriod() == 0) {
                    beginTime = 0;
                } else {
                    beginTime = endTime - params.getSearchTimePeriod();
                }
            }
            // A search without a token starts from the first row of the window.
            offset = 0;
        }


        // SQL LIKE is used when there are no keywords, because only sender, type or subtype
        // filters apply, or when the strategy asks for it. All other cases go to the index search.
        if (CollectionUtils.isNullOrEmpty(params.getKeywordList()) || params.getStrategy() == V2NIMSearchStrategy.V2NIM_SEARCH_STRATEGY_SQL_LIKE) {
            // The token stores the offset as a long, but the database query takes an int, so the
            // value is narrowed here.
            int sqlOffset = (int) offset;
            NimLog.d("V2MessageSearches", String.format("searchLocalMessages by sql like: %s ~ %s offset = %s", beginTime, endTime, sqlOffset));
            List<MessageImpl> filteredMessages;
            boolean isDesc = params.getDirection() == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_BACKWARD;
            // The window is passed end first and begin second, matching the order MsgDBHelper
            // takes. isDesc follows the direction, being true only for BACKWARD.
            List<IMMessageImpl> messages = MsgDBHelper.searchLocalMessages(params, endTime, beginTime, sqlOffset, isDesc);


            // For forward searches the rows are reversed, so the list order is the opposite of the
            // order requested from the database.
            if (!isDesc) {
                Collections.reverse(messages);
            }
            filteredMessages = CollectionUtils.mapToList(messages, new CollectionUtils.Transformer<IMMessageImpl, MessageImpl>() {
                @Override
                public MessageImpl transform(IMMessageImpl it) {
                    return MessageConverter.toV2Message(it);
                }
            });
            // hasMore only means the page came back full: with limit 20 and 20 rows it is true
            // even if no further rows exist.
            boolean hasMore = filteredMessages.size() >= params.getLimit();
            // LinkedHashMap keeps conversations in the order of their first message in the page,
            // so result items follow the message order.
            LinkedHashMap<String, List<MessageImpl>> conversation2Messages = new LinkedHashMap<>();
            for (MessageImpl e : filteredMessages) {
                String cid = e.getConversationId();
                if (!conversation2Messages.containsKey(cid)) {
                    conversation2Messages.put(cid, new ArrayList<>());
                }
                conversation2Messages.get(cid).add(e);
            }

            // The total count covers the whole window for params' conversationId, not just this
            // page. The per-conversation counts below add one database query for each conversation
            // in the page.
            int count = MsgDBHelper.getLocalMessagesCount(params, params.getConversationId(), endTime, beginTime);
            List<MessageSearchResultImpl.MessageSearchItemImpl> items = new ArrayList<>();
            for (Map.Entry<String, List<MessageImpl>> e : conversation2Messages.entrySet()) {
                int subCount = MsgDBHelper.getLocalMessagesCount(params, e.getKey(), endTime, beginTime);
                // The identity transform only widens each MessageImpl to V2NIMMessage for the item
                // list.
                items.add(new MessageSearchResultImpl.MessageSearchItemImpl(e.getKey(), CollectionUtils.mapToList(e.getValue(), new CollectionUtils.Transformer<MessageImpl, V2NIMMessage>() {
                    @Override
                    public V2NIMMessage transform(MessageImpl it) {
                        return it;
                    }
                }), subCount));
            }
            try {
                // The next offset is the old offset plus the rows returned. For example, offset 20
                // with 20 rows gives 40, and the window stays the same, so the next call continues
                // right after this page.
                String scrollToken = PageTokenCodec.encode(params, (long) sqlOffset + messages.size(), endTime, beginTime);
                t.setCode(200)
                     .setReply(new MessageSearchResultImpl(count, items, scrollToken, hasMore))
                     .dispatch();
            } catch (Exception e) {
                // If the token cannot be encoded, the page is discarded and an internal error is
                // dispatched instead.
                NimLog.e("V2MessageSearches", "createPageToken", e);
                t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(),
                                "searchLocalMessages createPageToken: " + e)
                        .dispatch();
            }
        } else {
            // search by lucene fts
            NimLog.d("V2MessageSearches", String.format("searchLocalMessages by lucene fts: %s ~ %s lastMessageId = %s", beginTime, endTime, offset));
            // The transaction is handed to the index search with the resolved window and offset,
            // and this method dispatches nothing on this path.
            SearchIndexManager.getInstance().search(t, params, offset, endTime, beginTime);
        }
    }
}
