/*
 * Answers a conversation's history queries from the local message store or from the server. For
 * server pages that are stored locally, it remembers which time range of the conversation is now
 * complete. queryRemoteMessages sends a history request and lets MessageHistoryResponseHandler
 * turn the reply into messages. It then notes the covered range through noteFetched and, when
 * asked, dispatches the transaction with V2 messages. The ranges live in an in-memory map keyed by
 * session type value and id, read by findCache and getSessionCache, with at most one range per
 * conversation.
 */
package com.netease.nimlib.session.query;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.message.MessageHistoryResponseHandler;
import com.netease.nimlib.biz.request.message.MessageHistoryRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.result.V2NIMMessageListResultImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A conversation's history for the V2 message queries: from the local history, or from the
 * server (stored, and the time range it covered noted as whole), answered on the transaction as
 * a list or, when the option asks for the last message, a list result.
 */
public class MessageQueryManager {

    /** Called with the conversation's newest stored message, or null. */
    public interface LastMessageCallback {
        /**
         * Called synchronously, once, on the thread that called getLastMessage.
         */
        Void onLastMessage(IMMessageImpl lastMessage);
    }

    private static final MessageQueryManager instance = new MessageQueryManager();

    /**
     * Keyed as built by key(); being a ConcurrentHashMap, it can be written by reply callbacks and
     * read by queries without a lock.
     */
    private final Map<String, SessionMessageCache> caches = new ConcurrentHashMap<>();

    public static MessageQueryManager getInstance() {
        return instance;
    }

    public List<IMMessage> queryLocalMessages(MessageQueryOption option) {
        // BACKWARD asks the store for ascending time order; any other direction asks for
        // descending order.
        boolean asc = option.getDirection() == GetMessageDirectionEnum.BACKWARD;
        return MsgDBHelper.queryMessagesInRange(option.getSessionId(), option.getSessionType(), option.getBeginTime(),
                option.getEndTime(), option.getAnchorClientId(), option.getMessageTypes(), option.getLimit(), asc);
    }

    /**
     * Fetches the page from the server; answer: the transaction waits for it (else the page only
     * fills the local history).
     */
    public void queryRemoteMessages(final MessageQueryOption option, final TransactionImpl transaction, final boolean answer) {
        List<MsgTypeEnum> types = option.getMessageTypes();
        // A null type list stays null rather than becoming an empty array.
        final MessageHistoryRequest request = new MessageHistoryRequest(option.getSessionId(), option.getSessionType(),
                option.getBeginTime(), option.getEndTime(), option.getAnchorServerId(), option.getLimit(),
                option.getDirection() == GetMessageDirectionEnum.BACKWARD, option.isPersist(),
                types == null ? null : types.toArray(new MsgTypeEnum[0]), false, option.getAnchorClientId(), option.isStrictMode());
        RequestDispatcher.getInstance().send(new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                MessageHistoryResponseHandler.handle(response, request, new MessageHistoryResponseHandler.Callback() {
                    @Override
                    public void onResult(int code, List<IMMessageImpl> messages, IMMessageImpl lastMsg, List<IMMessageImpl> deletedMessages,
                                         long recordTime, boolean isRemoteOver, Throwable ex) {
                        // The range is noted before the answer check, so pages fetched only to
                        // fill the local history are recorded too; failures and pages that are not
                        // stored note nothing.
                        if (code == 200 && ex == null && option.isPersist()) {
                            noteFetched(option, messages, isRemoteOver);
                        }
                        if (!answer) {
                            return;
                        }
                        // Failures report the handler's code; an exception alongside code 200
                        // still counts as a failure.
                        if (code != 200 || ex != null) {
                            transaction.setCodeAndMessage(code, "failed to get message from server").dispatch();
                            return;
                        }
                        List<V2NIMMessage> list = new ArrayList<>();
                        for (IMMessageImpl message : messages) {
                            list.add(MessageConverter.toV2Message(message));
                        }
                        Object reply = list;
                        // The reply is a plain list unless the option asked for the last message;
                        // the wrapped last message is null when the server gave none.
                        if (option.isNeedLastMessage()) {
                            reply = new V2NIMMessageListResultImpl(list, lastMsg == null ? null : MessageConverter.toV2Message(lastMsg));
                        }
                        transaction.setSuccessReply(reply).dispatch();
                    }
                }, NimConfig.getAccount());
            }
        });
    }

    /** The range the page covered is whole in the local history now. */
    private void noteFetched(MessageQueryOption option, List<IMMessageImpl> messages, boolean remoteOver) {
        // Unless the server says it has no more, the page only proves the range up to its last
        // message. Example: BACKWARD, begin 1000, end 0 (so Long.MAX_VALUE), last message at 1500
        // with more remaining gives [1000, 1500]. FORWARD over [1000, 5000] with the last message
        // at 3000 gives [3000, 5000].
        SessionMessageCache asked = SessionMessageCache.fromOption(option);
        long begin = option.getBeginTime();
        long end = option.getEndTime() <= 0 ? Long.MAX_VALUE : option.getEndTime();
        if (!remoteOver && !messages.isEmpty()) {
            long edge = messages.get(messages.size() - 1).getTime();
            if (option.getDirection() == GetMessageDirectionEnum.BACKWARD) {
                end = edge;
            } else {
                begin = edge;
            }
        }
        String key = key(option.getSessionId(), option.getSessionType());
        SessionMessageCache cache = caches.get(key);
        // An overlapping or touching range widens the stored one, e.g. [2000, 4000] with [3000,
        // 5000] becomes [2000, 5000]; with no stored range, or a disjoint one, the new range
        // replaces it and the old one is dropped.
        if (cache == null || !cache.merge(begin, end)) {
            caches.put(key, remoteOver ? asked : new SessionMessageCache(option.getSessionId(), option.getSessionType(), begin, end));
        }
    }

    /** What is known whole of the query's conversation, or null. */
    public SessionMessageCache findCache(MessageQueryOption option) {
        return getSessionCache(option.getSessionId(), option.getSessionType());
    }

    public SessionMessageCache getSessionCache(String sessionId, SessionTypeEnum sessionType) {
        return caches.get(key(sessionId, sessionType));
    }

    /** With cloud conversations on, the conversation's last message is known from their sync. */
    public boolean isSupportSyncConversation(MessageQueryOption option) {
        // Reads only the global options, so the query does not affect the answer; missing options
        // give false.
        return NimConfig.getOptions() != null && NimConfig.getOptions().enableV2CloudConversation;
    }

    public void getLastMessage(String sessionId, SessionTypeEnum sessionType, LastMessageCallback callback) {
        // Reads the newest stored message and hands it to the callback at once; sessionType must
        // not be null, since its value is read.
        callback.onLastMessage(MsgDBHelper.queryLatestSessionUpdateMessage(sessionId, sessionType.getValue()));
    }

    public List<IMMessage> queryMessagesInCache(MessageQueryOption option, SessionMessageCache cache) {
        // Runs the same local query as queryLocalMessages, over the option's own range.
        return queryLocalMessages(option);
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        // For example, type value 1 and id 123 give "1|123", the type-first form
        // SessionConverter.parseSessionKey reads.
        return sessionType.getValue() + "|" + sessionId;
    }
}
