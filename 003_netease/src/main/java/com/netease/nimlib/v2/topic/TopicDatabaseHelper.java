/*
 * Persists topics and their trusted intervals in the main V2 database and serves topic message
 * pages from the local message store. Topic rows and interval rows share one key: conversation
 * type, target id and topic id. The type and target id are split out of the conversation id, so
 * deleting a topic also removes its interval. Reads rebuild a topic by turning the row back into a
 * sync packet and passing it through TopicUtils.parseTopic, so the data column must hold the JSON
 * extension that TopicUtils writes. Local paging fetches one extra reply to learn whether more
 * exist. It then decides whether the root message joins the page, waits for the next page, or is
 * left out.
 */
package com.netease.nimlib.v2.topic;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;
import com.netease.nimlib.sdk.v2.topic.option.V2NIMTopicMessageListOption;
import com.netease.nimlib.sdk.v2.topic.result.V2NIMTopicMessageListResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.v2.database.V2DatabaseManager;
import com.netease.nimlib.v2.database.V2MainDatabase;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.topic.impl.TopicImpl;
import com.netease.nimlib.v2.topic.impl.TopicMessageListResultImpl;
import com.netease.nimlib.v2.topic.impl.TrustedIntervalImpl;
import com.netease.nimlib.v2.topic.model.TrustedInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic 本地数据库访问辅助类
 */
public class TopicDatabaseHelper {

    /**
     * Holder class that the JVM initializes on the first getInstance call, giving one lazily
     * created instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final TopicDatabaseHelper INSTANCE = new TopicDatabaseHelper();
    }

    public static TopicDatabaseHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain the helper.
     */
    private TopicDatabaseHelper() {
    }

    /**
     * 保存 topic
     */
    public void upsertTopic(V2NIMTopic topic) {
        // A null topic is ignored; write failures are logged and swallowed, so callers get no
        // signal that the row was not stored.
        if (topic == null) {
            return;
        }
        try {
            // SQLite replace deletes any row that conflicts on a unique constraint and then
            // inserts the new one, so this acts as insert-or-update on whatever unique key the
            // topic table defines.
            getDatabase().insertOrReplace("topic", null, buildTopicValues(topic));
        } catch (Throwable e) {
            NimLog.e("V2TopicDatabaseHelper", "upsertTopic error", e);
        }
    }

    /**
     * 保存 topic 列表
     */
    public void upsertTopics(List<V2NIMTopic> topicList) {
        if (topicList == null || topicList.isEmpty()) {
            return;
        }
        // Each topic is written in its own replace call, and upsertTopic catches its own errors,
        // so one failing topic is logged and the rest are still stored.
        for (V2NIMTopic topic : topicList) {
            upsertTopic(topic);
        }
    }

    /**
     * 删除 topic 列表
     */
    public void deleteTopics(String conversationId, List<Long> topicIdList) {
        // An empty conversation id or an empty or null id list is a no-op.
        if (TextUtils.isEmpty(conversationId) || topicIdList == null || topicIdList.isEmpty()) {
            return;
        }

        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        int conversationType = V2NIMConversationIdUtil.conversationType(conversationId).getValue();
        // Slots 0 and 1 hold the conversation type and target id; each topic id goes into slot i +
        // 2 with one matching placeholder, e.g. ids [5, 9] give IN (?,?) and args [type, target,
        // "5", "9"].
        String[] args = new String[topicIdList.size() + 2];
        args[0] = String.valueOf(conversationType);
        args[1] = targetId;
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < topicIdList.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            args[i + 2] = String.valueOf(topicIdList.get(i));
        }

        // The same where clause and arguments are reused for both tables so a deleted topic's
        // trusted interval is removed with it; unlike the other writes here, errors are not caught
        // and reach the caller.
        getDatabase().deleteWithArgs(
                "topic",
                "conversation_type=? AND target_id=? AND topic_id IN (" + placeholders + ")",
                args);
        getDatabase().deleteWithArgs(
                "topic_trusted_interval",
                "conversation_type=? AND target_id=? AND topic_id IN (" + placeholders + ")",
                args);
    }

    /**
     * 根据 topicId + createTime 查询 topic
     */
    public V2NIMTopic queryTopic(String conversationId, long topicId, long createTime) {
        // Both topic id and create time must match; the conversation id is passed straight to
        // V2NIMConversationIdUtil without an emptiness check.
        String sql = "SELECT * FROM topic WHERE conversation_type=? AND target_id=? AND topic_id=? AND create_time=?";
        String[] args = new String[]{
                String.valueOf(V2NIMConversationIdUtil.conversationType(conversationId).getValue()),
                V2NIMConversationIdUtil.conversationTargetId(conversationId),
                String.valueOf(topicId),
                String.valueOf(createTime)
        };
        // The cursor is closed by try-with-resources; only the first matching row is read, and an
        // error or no row yields null.
        try (Cursor cursor = getDatabase().rawQueryWithArgs(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                return readTopic(cursor);
            }
        } catch (Throwable e) {
            NimLog.e("V2TopicDatabaseHelper", "queryTopic error", e);
        }
        return null;
    }

    /**
     * 查询 topic 对应的可信区间
     */
    public TrustedInterval queryTrustedInterval(String conversationId, long topicId) {
        // Intervals are keyed by topic id within a conversation, and only the first row is used.
        String sql = "SELECT * FROM topic_trusted_interval WHERE conversation_type=? AND target_id=? AND topic_id=?";
        String[] args = new String[]{
                String.valueOf(V2NIMConversationIdUtil.conversationType(conversationId).getValue()),
                V2NIMConversationIdUtil.conversationTargetId(conversationId),
                String.valueOf(topicId)
        };
        try (Cursor cursor = getDatabase().rawQueryWithArgs(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The conversation id is rebuilt from the stored type value and target id, the
                // reverse of how upsertTrustedInterval split it.
                int type = cursor.getInt(cursor.getColumnIndex("conversation_type"));
                String targetId = cursor.getString(cursor.getColumnIndex("target_id"));
                return new TrustedIntervalImpl(
                        cursor.getLong(cursor.getColumnIndex("topic_id")),
                        V2NIMConversationIdUtil.conversationId(targetId, V2NIMConversationType.typeOfValue(type)),
                        cursor.getLong(cursor.getColumnIndex("begin_time")),
                        cursor.getString(cursor.getColumnIndex("begin_message_client_id")),
                        cursor.getLong(cursor.getColumnIndex("end_time")),
                        cursor.getString(cursor.getColumnIndex("end_message_client_id"))
                );
            }
        } catch (Throwable e) {
            NimLog.e("V2TopicDatabaseHelper", "queryTrustedInterval error", e);
        }
        return null;
    }

    /**
     * 根据查询结果更新 topic 的可信区间
     */
    public void saveTopicMessages(V2NIMTopic topic,
                                  TrustedInterval mergedInterval,
                                  List<V2NIMMessage> messages,
                                  V2NIMTopicMessageListOption option,
                                  boolean isSyncRequest) {
        // TopicMessageUtils.resolveSyncRange derives the range from the fetched messages and the
        // option; a null result leaves the stored interval untouched because upsertTrustedInterval
        // skips null.
        upsertTrustedInterval(TopicMessageUtils.resolveSyncRange(
                topic, mergedInterval, messages, option, isSyncRequest));
    }

    /**
     * 直接查询本地 Topic 消息，并在需要时补充根消息返回
     */
    public V2NIMTopicMessageListResult queryLocalTopicMessages(V2NIMTopic topic,
                                                               long beginTime,
                                                               long endTime,
                                                               int limit,
                                                               V2NIMQueryDirection direction,
                                                               V2NIMSortOrder sortOrder,
                                                               V2NIMMessage anchorMessage) {
        // Stays empty on every early return and may be partial after a failed reply query; either
        // way it still goes through truncateList, so callers always receive a result object.
        List<V2NIMMessage> replyList = new ArrayList<>();
        NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages start"
                + ", topicId=" + (topic == null ? 0L : topic.getTopicId())
                + ", conversationId=" + (topic == null ? null : topic.getConversationId())
                + ", rootClientId=" + (topic == null ? null : topic.getMessageClientId())
                + ", beginTime=" + beginTime
                + ", endTime=" + endTime
                + ", limit=" + limit
                + ", direction=" + direction
                + ", anchorClientId=" + (anchorMessage == null ? null : anchorMessage.getMessageClientId()));
        // Without a root client id there is nothing to match replies against.
        if (topic == null || TextUtils.isEmpty(topic.getMessageClientId())) {
            NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages return empty, topic is invalid");
            return TopicMessageUtils.truncateList(replyList, limit, direction, sortOrder);
        }

        try {
            Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(topic.getConversationId());
            if (pair == null) {
                NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages return empty, conversationId parse failed"
                        + ", topicId=" + topic.getTopicId());
                return TopicMessageUtils.truncateList(replyList, limit, direction, sortOrder);
            }

            String sessionId = pair.first;
            SessionTypeEnum sessionType = pair.second;
            // reverse is true only for DESC; with no anchor, an anchor time of 0 and a null anchor
            // id are passed on.
            boolean reverse = direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
            long anchorTime = anchorMessage == null ? 0L : anchorMessage.getCreateTime();
            String anchorId = anchorMessage == null ? null : anchorMessage.getMessageClientId();
            // One extra row is requested so a full page can be told apart from a list with more,
            // e.g. limit 20 asks for 21; a limit of 0 or less is passed through unchanged.
            int queryLimit = limit > 0 ? limit + 1 : limit;
            List<IMMessageImpl> impList = queryReplyMessages(topic.getMessageClientId(), sessionId, sessionType,
                    beginTime, endTime, anchorTime, anchorId, reverse, queryLimit);
            if (impList != null && !impList.isEmpty()) {
                for (IMMessageImpl impl : impList) {
                    if (impl == null) {
                        continue;
                    }
                    // Each row is completed from the session state cache before conversion; null rows are
                    // skipped.
                    replyList.add(MessageConverter.toV2Message(SessionStateCache.getInstance().getCachedMessageCopy(impl)));
                }
            }
            NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages reply query done"
                    + ", topicId=" + topic.getTopicId()
                    + ", sessionId=" + sessionId
                    + ", sessionType=" + sessionType
                    + ", queryLimit=" + queryLimit
                    + ", replyCount=" + replyList.size());
        } catch (Throwable e) {
            // On error the replies gathered so far are kept, and the root logic below still runs.
            NimLog.e("V2TopicDatabaseHelper", "queryLocalTopicMessages error"
                    + ", topicId=" + topic.getTopicId()
                    + ", conversationId=" + topic.getConversationId(), e);
        }

        // The raw count, which may be limit + 1, drives the root decisions; the truncated page is
        // the fallback result.
        int replyCount = replyList.size();
        V2NIMTopicMessageListResult replyOnlyResult = TopicMessageUtils.truncateList(
                replyList, limit, direction, sortOrder);
        // Example with limit 20: ASC with no anchor always considers the root because it is the
        // first page, and ASC with an anchor never does. DESC considers it only when 20 or fewer
        // replies came back, meaning the replies are exhausted.
        if (!needsRootQuery(replyCount, limit, direction, anchorMessage)) {
            NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages return reply only"
                    + ", root not needed"
                    + ", topicId=" + topic.getTopicId()
                    + ", replyCount=" + replyCount
                    + ", hasMore=" + replyOnlyResult.hasMore());
            return replyOnlyResult;
        }
        // A cheap check on the topic's metadata time before touching the database; a root equal to
        // the anchor is excluded so it is not returned twice.
        if (!isRootInRange(topic, beginTime, endTime, anchorMessage)) {
            NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages return reply only"
                    + ", topic root skipped by metadata"
                    + ", topicId=" + topic.getTopicId()
                    + ", rootTime=" + topic.getMessageTime()
                    + ", anchorClientId=" + (anchorMessage == null ? null : anchorMessage.getMessageClientId()));
            return replyOnlyResult;
        }

        // DESC with exactly limit replies, e.g. 20 of 20, leaves no room for the root. The page is
        // returned with hasMore forced true, and the next anchor is picked while passing the root
        // client id so the root is not chosen; the root then comes on the following page.
        if (isRootDeferred(replyCount, limit, direction)) {
            V2NIMMessage nextAnchor = TopicMessageUtils.findNonAnchorMessage(
                    replyOnlyResult.getReplyList(), true, direction, sortOrder,
                    topic.getMessageClientId());
            NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages defer root to next page"
                    + ", topicId=" + topic.getTopicId()
                    + ", replyCount=" + replyCount
                    + ", nextAnchorClientId=" + (nextAnchor == null ? null : nextAnchor.getMessageClientId()));
            return new TopicMessageListResultImpl(replyOnlyResult.getReplyList(), true, nextAnchor);
        }

        // The root is loaded only from the local store; if it is missing or its real create time
        // falls outside the range, the reply-only page is returned.
        V2NIMMessage rootMessage = resolveRootMessage(topic);
        if (!isMessageInRange(rootMessage, beginTime, endTime, anchorMessage)) {
            NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages return reply only"
                    + ", resolved root unavailable"
                    + ", topicId=" + topic.getTopicId()
                    + ", rootClientId=" + topic.getMessageClientId());
            return replyOnlyResult;
        }

        // TopicMessageUtils.truncateAroundMessage builds the page from the replies plus the root,
        // applying limit, direction, sort order and anchor.
        V2NIMTopicMessageListResult withRootResult = TopicMessageUtils.truncateAroundMessage(
                replyList, limit, direction, sortOrder, rootMessage, anchorMessage);
        NimLog.d("V2TopicDatabaseHelper", "queryLocalTopicMessages return with root"
                + ", topicId=" + topic.getTopicId()
                + ", pageCount=" + (withRootResult.getReplyList() == null ? 0 : withRootResult.getReplyList().size())
                + ", hasMore=" + withRootResult.hasMore()
                + ", rootClientId=" + rootMessage.getMessageClientId());
        return withRootResult;
    }

    /**
     * Looks up the root by client id in the local message table only; returns null on a missing id
     * or when no local copy exists.
     */
    private V2NIMMessage resolveRootMessage(V2NIMTopic topic) {
        if (topic == null || TextUtils.isEmpty(topic.getMessageClientId())) {
            return null;
        }
        IMMessageImpl impl = queryMessageByUuid(topic.getMessageClientId());
        if (impl != null) {
            return MessageConverter.toV2Message(impl);
        }
        NimLog.d("V2TopicDatabaseHelper", "resolveTopicRootMessage local root not found"
                + ", topicId=" + topic.getTopicId()
                + ", rootClientId=" + topic.getMessageClientId());
        return null;
    }

    /**
     * Package-private delegate to MsgDBHelper.queryReplyMsgList; the limit it receives from
     * queryLocalTopicMessages is already the limit + 1 value.
     */
    List<IMMessageImpl> queryReplyMessages(String rootId,
                                           String sessionId,
                                           SessionTypeEnum sessionType,
                                           long beginTime,
                                           long endTime,
                                           long anchorTime,
                                           String anchorId,
                                           boolean reverse,
                                           int limit) {
        return MsgDBHelper.queryReplyMsgList(rootId, sessionId, sessionType, beginTime, endTime,
                anchorTime, anchorId, reverse, limit);
    }

    /**
     * Fetches the message by client id and completes it from the session state cache before returning it.
     */
    IMMessageImpl queryMessageByUuid(String clientId) {
        return SessionStateCache.getInstance().getCachedMessageCopy(MsgDBHelper.queryMessageByUuid(clientId));
    }

    /**
     * A non-positive limit never adds the root.
     */
    static boolean needsRootQuery(int replyCount,
                                  int limit,
                                  V2NIMQueryDirection direction,
                                  V2NIMMessage anchorMessage) {
        if (limit <= 0) {
            return false;
        }
        if (direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC) {
            return anchorMessage == null;
        }
        return replyCount <= limit;
    }

    /**
     * True only for DESC when the reply count equals the limit exactly; at limit + 1,
     * needsRootQuery has already returned false, and below the limit the root fits on this page.
     */
    static boolean isRootDeferred(int replyCount,
                                  int limit,
                                  V2NIMQueryDirection direction) {
        if (limit <= 0) {
            return false;
        }
        return direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC
                && replyCount == limit;
    }

    /**
     * Bounds of 0 or less are open, e.g. beginTime 0 and endTime 500 accept a root time of 300 but
     * reject 600; this uses the topic's stored message time, not the loaded message.
     */
    private boolean isRootInRange(V2NIMTopic topic, long beginTime, long endTime, V2NIMMessage anchorMessage) {
        if (topic == null || TextUtils.isEmpty(topic.getMessageClientId())) {
            return false;
        }
        long rootTime = topic.getMessageTime();
        if (beginTime > 0 && rootTime < beginTime) {
            return false;
        }
        if (endTime > 0 && rootTime > endTime) {
            return false;
        }
        if (anchorMessage == null) {
            return true;
        }
        return !TextUtils.equals(anchorMessage.getMessageClientId(), topic.getMessageClientId());
    }

    /**
     * Same rule as isRootInRange, applied to the loaded message's create time, so a root whose
     * real time differs from the topic metadata is still filtered.
     */
    private boolean isMessageInRange(V2NIMMessage message, long beginTime, long endTime, V2NIMMessage anchorMessage) {
        if (message == null || TextUtils.isEmpty(message.getMessageClientId())) {
            return false;
        }
        long messageTime = message.getCreateTime();
        if (beginTime > 0 && messageTime < beginTime) {
            return false;
        }
        if (endTime > 0 && messageTime > endTime) {
            return false;
        }
        if (anchorMessage == null) {
            return true;
        }
        return !TextUtils.equals(anchorMessage.getMessageClientId(), message.getMessageClientId());
    }

    /**
     * Conversation type and target id are split out of the conversation id to form the same key
     * columns the queries and deletes use; the type column is always written as 0.
     */
    private ContentValues buildTopicValues(V2NIMTopic topic) {
        ContentValues values = new ContentValues();
        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(topic.getConversationId());
        values.put("topic_id", topic.getTopicId());
        values.put("conversation_type", conversationType.getValue());
        values.put("target_id", V2NIMConversationIdUtil.conversationTargetId(topic.getConversationId()));
        values.put("type", 0);
        values.put("message_client_id", topic.getMessageClientId());
        // The server id is stored as a number; see resolveServerId.
        values.put("message_server_id", resolveServerId(topic));
        values.put("message_time", topic.getMessageTime());
        // The data column holds the topic extension JSON that readTopic later parses for the name
        // and root client id.
        values.put("data", resolveTopicData(topic));
        values.put("server_extension", topic.getServerExtension());
        values.put("create_time", topic.getCreateTime());
        values.put("update_time", topic.getUpdateTime());
        return values;
    }

    /**
     * TopicImpl already holds the numeric id; other implementations carry it as a string, parsed
     * with 0 as the fallback for empty or non-numeric text.
     */
    private long resolveServerId(V2NIMTopic topic) {
        if (topic instanceof TopicImpl) {
            return ((TopicImpl) topic).getMessageServerIdLong();
        }
        return StringUtils.parseLong(topic.getMessageServerId(), 0L);
    }

    /**
     * Keeps the raw extension JSON a TopicImpl carries, so it is stored as received; otherwise, or
     * when it is empty, the JSON is rebuilt from the name and root message fields.
     */
    private String resolveTopicData(V2NIMTopic topic) {
        if (topic instanceof TopicImpl) {
            String data = ((TopicImpl) topic).getData();
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        }
        return TopicUtils.buildTopicExtension(
                topic.getTopicName(),
                topic.getMessageClientId(),
                topic.getMessageServerId(),
                topic.getMessageTime());
    }

    /**
     * Name and root client id come from the JSON in the data column by feeding the row through
     * TopicUtils.parseTopic; server id, message time and the other fields are read directly from
     * columns.
     */
    private V2NIMTopic readTopic(Cursor cursor) {
        int conversationTypeValue = cursor.getInt(cursor.getColumnIndex("conversation_type"));
        String conversationId = V2NIMConversationIdUtil.conversationId(
                cursor.getString(cursor.getColumnIndex("target_id")),
                V2NIMConversationType.typeOfValue(conversationTypeValue));
        return new TopicImpl(
                conversationId,
                cursor.getLong(cursor.getColumnIndex("topic_id")),
                TopicUtils.parseTopic(readTopicPacket(cursor)).getTopicName(),
                cursor.getInt(cursor.getColumnIndex("type")),
                TopicUtils.parseTopic(readTopicPacket(cursor)).getMessageClientId(),
                cursor.getLong(cursor.getColumnIndex("message_server_id")),
                cursor.getLong(cursor.getColumnIndex("message_time")),
                cursor.getString(cursor.getColumnIndex("server_extension")),
                cursor.getLong(cursor.getColumnIndex("create_time")),
                cursor.getLong(cursor.getColumnIndex("update_time")),
                cursor.getString(cursor.getColumnIndex("data"))
        );
    }

    /**
     * Rebuilds a packet with the tags parseTopic reads: 1 conversation type, 2 target id, 3 topic
     * id, 4 create time, 5 type column, 6 data JSON, 7 server extension, 10 update time.
     */
    private SparseValueMap readTopicPacket(Cursor cursor) {
        SparseValueMap packet = new SparseValueMap();
        packet.put(1, cursor.getInt(cursor.getColumnIndex("conversation_type")));
        packet.put(2, cursor.getString(cursor.getColumnIndex("target_id")));
        packet.put(3, cursor.getLong(cursor.getColumnIndex("topic_id")));
        packet.put(4, cursor.getLong(cursor.getColumnIndex("create_time")));
        packet.put(5, cursor.getInt(cursor.getColumnIndex("type")));
        packet.put(6, cursor.getString(cursor.getColumnIndex("data")));
        packet.put(7, cursor.getString(cursor.getColumnIndex("server_extension")));
        packet.put(10, cursor.getLong(cursor.getColumnIndex("update_time")));
        return packet;
    }

    /**
     * Fetched on every call rather than cached, so each operation uses whatever main database
     * V2DatabaseManager currently returns.
     */
    private V2MainDatabase getDatabase() {
        return V2DatabaseManager.getInstance().getMainDatabase();
    }

    /**
     * Written through replace, so a row conflicting on the table's unique key is overwritten; null
     * intervals are ignored and errors are not caught here.
     */
    private void upsertTrustedInterval(TrustedInterval interval) {
        if (interval == null) {
            return;
        }
        ContentValues values = new ContentValues();
        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(interval.getConversationId());
        values.put("topic_id", interval.getTopicId());
        values.put("conversation_type", conversationType.getValue());
        values.put("target_id", V2NIMConversationIdUtil.conversationTargetId(interval.getConversationId()));
        values.put("begin_time", interval.getStartTime());
        values.put("begin_message_client_id", interval.getStartClientId());
        values.put("end_time", interval.getEndTime());
        values.put("end_message_client_id", interval.getEndClientId());
        getDatabase().insertOrReplace("topic_trusted_interval", null, values);
    }
}
