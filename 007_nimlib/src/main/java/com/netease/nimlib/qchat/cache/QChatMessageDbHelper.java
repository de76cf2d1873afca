package com.netease.nimlib.qchat.cache;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.database.QChatDatabaseManager;
import com.netease.nimlib.qchat.database.QChatMessageDatabase;
import com.netease.nimlib.qchat.database.QChatMessageTables;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helper that maps MessagePacketCache objects to rows of the msg table and back. Writes and
 * queryLatestMsgTimes throw IllegalStateException while the database is not open. The other
 * queries go through rawQuery(String) and return an empty result instead.
 */
public class QChatMessageDbHelper {


    /**
     * Builds one row. A reply or thread id is written only when it is non-empty. That id is kept
     * even when its packet gives no bytes, and queryOrphanReplyIds or queryOrphanThreadIds later
     * return such rows. The comment packet is stored whenever it serializes, with no id column.
     */
    private static ContentValues toContentValues(MessagePacketCache cache) {
        ContentValues contentValues = new ContentValues(5);
        SparseValueMap message = cache.getMessagePacket();
        // packet property tags: 13 message id, 14 server message id, 2 channel, 1 server, 7 time
        contentValues.put(QChatMessageTables.C_MSG_ID, message.getString(13));
        contentValues.put(QChatMessageTables.C_MSG_ID_SERVER, message.getLong(14));
        contentValues.put(QChatMessageTables.C_CHANNEL_ID, message.getLong(2));
        contentValues.put(QChatMessageTables.C_SERVER_ID, message.getLong(1));
        contentValues.put(QChatMessageTables.C_MSG_TIME, message.getLong(7));
        // msg_raw is NOT NULL in the schema, so the table rejects a row whose message gives no
        // bytes.
        byte[] msgBytes = toBytes(message);
        if (msgBytes != null) {
            contentValues.put(QChatMessageTables.C_MSG_RAW, msgBytes);
        }
        String replyId = cache.getReplyId();
        if (StringUtils.isNotEmpty(replyId)) {
            contentValues.put(QChatMessageTables.C_MSG_REPLY_ID, replyId);
            byte[] replyRaw = toBytes(cache.getReplyPacket());
            if (replyRaw != null) {
                contentValues.put(QChatMessageTables.C_MSG_REPLY_RAW, replyRaw);
            }
        }
        String threadId = cache.getThreadId();
        if (StringUtils.isNotEmpty(threadId)) {
            contentValues.put(QChatMessageTables.C_MSG_THREAD_ID, threadId);
            byte[] threadRaw = toBytes(cache.getThreadPacket());
            if (threadRaw != null) {
                contentValues.put(QChatMessageTables.C_MSG_THREAD_RAW, threadRaw);
            }
        }
        byte[] commentRaw = toBytes(cache.getQuickCommentPacket());
        if (commentRaw != null) {
            contentValues.put(QChatMessageTables.C_MSG_COMMENT_RAW, commentRaw);
        }
        return contentValues;
    }

    /**
     * Marshals with the packet's own writer. Returns null for a null packet or when the writer has
     * no buffer, so the caller leaves the column unset.
     */
    @Nullable
    private static byte[] toBytes(SparseValueMap packet) {
        if (packet == null) {
            return null;
        }
        PackWriter writer = new PackWriter();
        packet.write(writer);
        ByteBuffer buffer = writer.toByteBuffer();
        if (buffer == null) {
            return null;
        }
        return buffer.array();
    }

    /**
     * Inverse of toBytes. A NULL blob (column never written) gives null, not an empty packet.
     */
    @Nullable
    private static SparseValueMap fromBytes(byte[] rawBytes) {
        if (rawBytes == null) {
            return null;
        }
        SparseValueMap packet = new SparseValueMap();
        PackReader reader = new PackReader(rawBytes);
        packet.read(reader);
        return packet;
    }

    /**
     * One transaction for the whole batch. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls every row back. A null or empty list does nothing.
     */
    public static void saveAll(List<MessagePacketCache> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        getDatabase().beginTransaction();
        try {
            for (MessagePacketCache message : messages) {
                insert(message);
            }
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Plain insert. Because msg_id has a unique index, a second row with the same id is rejected
     * rather than overwriting; insertOrReplace overwrites.
     */
    public static long insert(MessagePacketCache message) {
        return getDatabase().insert(QChatMessageTables.MSG, null, toContentValues(message));
    }

    /**
     * Ids are quoted inline with single quotes doubled. For example, ids a and it's give msg_id IN
     * ('a','it''s').
     */
    public static int deleteByIds(List<String> ids) {
        return getDatabase().delete(
                QChatMessageTables.MSG,
                String.format("%s IN (%s)",
                        QChatMessageTables.C_MSG_ID,
                        CollectionUtils.join(ids, ",", s -> "'" + String.valueOf(s).replace("'", "''") + "'")
                )
        );
    }

    /**
     * Both ids are longs, so they go into the SQL unquoted.
     */
    public static int deleteByChannelAndServer(long serverId, long channelId) {
        return getDatabase().delete(QChatMessageTables.MSG, String.format("%s=%s AND %s=%s",
                QChatMessageTables.C_CHANNEL_ID, channelId,
                QChatMessageTables.C_SERVER_ID, serverId
        ));
    }

    public static int deleteAll() {
        return getDatabase().delete(QChatMessageTables.MSG, null);
    }

    /**
     * REPLACE drops the row that clashes on msg_id and inserts a new one. Columns that
     * toContentValues leaves unset, such as a reply id that is now empty, become NULL instead of
     * keeping their old value.
     */
    public static long insertOrReplace(MessagePacketCache messagePacketCache) {
        return getDatabase().replace(QChatMessageTables.MSG, null, toContentValues(messagePacketCache));
    }


    /**
     * Gives one entry per channel/server pair holding its newest msg_time, keyed by
     * buildSessionKey(serverId, channelId). The ORDER BY has no effect on the HashMap. This query
     * bypasses rawQuery(String), so its exceptions are not caught here.
     */
    public static Map<String, Long> queryLatestMsgTimes() {
        Cursor cursor = getDatabase().rawQuery(String.format("SELECT %s,%s,MAX(%s) as %s FROM %s GROUP BY %s,%s ORDER BY %s DESC",
                QChatMessageTables.C_CHANNEL_ID,
                QChatMessageTables.C_SERVER_ID,
                QChatMessageTables.C_MSG_TIME, QChatMessageTables.C_MSG_TIME,
                QChatMessageTables.MSG,
                QChatMessageTables.C_CHANNEL_ID, QChatMessageTables.C_SERVER_ID,
                QChatMessageTables.C_MSG_TIME));
        if (cursor == null) {
            return new HashMap<>(0);
        }
        Map<String, Long> result = new HashMap<>();
        while (cursor.moveToNext()) {
            // Reads must follow the SELECT order: channel, then server, then max time.
            int columnIndex = 0;
            long channelId = cursor.getLong(columnIndex++);
            long serverId = cursor.getLong(columnIndex++);
            long lastTime = cursor.getLong(columnIndex++);
            String sessionKey = QChatMessageCacheManager.buildSessionKey(serverId, channelId);
            result.put(sessionKey, lastTime);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    @NonNull
    public static Set<String> queryOrphanReplyIds() {
        Cursor cursor = rawQuery("SELECT " + QChatMessageTables.C_MSG_REPLY_ID + " FROM " + QChatMessageTables.MSG + " WHERE " + QChatMessageTables.C_MSG_REPLY_ID + " IS NOT NULL AND " + QChatMessageTables.C_MSG_REPLY_RAW + " IS NULL");
        if (cursor == null) {
            return new HashSet<>(0);
        }
        Set<String> replyIds = new HashSet<>();
        while (cursor.moveToNext()) {
            String replyId = cursor.getString(0);
            replyIds.add(replyId);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return replyIds;
    }

    @NonNull
    public static Set<String> queryOrphanThreadIds() {
        Cursor cursor = rawQuery("SELECT " + QChatMessageTables.C_MSG_THREAD_ID + " FROM " + QChatMessageTables.MSG + " WHERE " + QChatMessageTables.C_MSG_THREAD_ID + " IS NOT NULL AND " + QChatMessageTables.C_MSG_THREAD_RAW + " IS NULL");
        if (cursor == null) {
            return new HashSet<>(0);
        }
        Set<String> threadIds = new HashSet<>();
        while (cursor.moveToNext()) {
            String threadId = cursor.getString(0);
            threadIds.add(threadId);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return threadIds;
    }

    @NonNull
    public static List<MessagePacketCache> queryMessages(long serverId, long channelId) {
        Cursor cursor = rawQuery(String.format("SELECT %s,%s,%s,%s FROM %s WHERE %s=%s AND %s=%s ORDER BY %s DESC",
                QChatMessageTables.C_MSG_RAW, QChatMessageTables.C_MSG_REPLY_RAW, QChatMessageTables.C_MSG_THREAD_RAW, QChatMessageTables.C_MSG_COMMENT_RAW,
                QChatMessageTables.MSG,
                QChatMessageTables.C_CHANNEL_ID, channelId,
                QChatMessageTables.C_SERVER_ID, serverId,
                QChatMessageTables.C_MSG_TIME));
        if (cursor == null) {
            return new ArrayList<>();
        }
        List<MessagePacketCache> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Blob reads must match the SELECT column order.
            int columnIndex = 0;
            byte[] msgBytes = cursor.getBlob(columnIndex++);
            byte[] replyBytes = cursor.getBlob(columnIndex++);
            byte[] threadBytes = cursor.getBlob(columnIndex++);
            byte[] quickCommentBytes = cursor.getBlob(columnIndex++);
            SparseValueMap msgPacket = fromBytes(msgBytes);
            if (msgPacket == null) {
                NimLog.d("QChatMessageDBHelper", String.format("query messages with %s and %s, result with null message", serverId, channelId));
                continue;
            }
            SparseValueMap replyPacket = fromBytes(replyBytes);
            SparseValueMap threadPacket = fromBytes(threadBytes);
            SparseValueMap quickCommentPacket = fromBytes(quickCommentBytes);
            // The constructor takes message, thread, reply, comment, which is not the column
            // order.
            MessagePacketCache packetCache = new MessagePacketCache(msgPacket, threadPacket, replyPacket, quickCommentPacket);
            messages.add(packetCache);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        NimLog.log(String.format("query qchat messages: size=%s", CollectionUtils.size(messages)));
        return messages;
    }

    /**
     * Because msg_id is unique, the count is 0 or 1. A null id is matched as the text "null" via
     * String.valueOf. A failed query returns 0.
     */
    public static int countByMsgId(String msgId) {
        Cursor cursor = rawQuery(String.format("SELECT COUNT() FROM %s WHERE %s='%s'", QChatMessageTables.MSG, QChatMessageTables.C_MSG_ID, String.valueOf(msgId).replace("'", "''")));
        if (cursor == null) {
            return 0;
        }
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    private static QChatMessageDatabase getDatabase() {
        return QChatDatabaseManager.getInstance().getDatabase();
    }

    /**
     * Any exception, including an unopened database, is logged and turned into null. Callers treat
     * null as an empty result.
     */
    private static Cursor rawQuery(String sql) {
        try {
            return getDatabase().rawQuery(sql);
        } catch (Throwable t) {
            NimLog.d("raw query error", t);
        }
        return null;
    }
}
