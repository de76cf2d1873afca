/*
 * Stores QChat messages in the msg table. Each row holds indexed ids and the time, plus the whole
 * message Property packed into a blob, with optional reply, thread and quick-comment Properties in
 * their own blob columns. toValues is the one row builder, and QChatLocalMessageCacheDBHelper uses
 * it for localMsg as well. Reads unpack the blobs back into Property objects and wrap them in
 * QChatMessageCacheImpl. queryMissedReplyUuid and queryMissedThreadUuid find rows that hold a
 * reply or thread id but no body, so those bodies can be fetched and written back with
 * updateMessage. Text values are placed into SQL either as bound arguments or quoted through
 * escapeSqlValue. Failed queries become null cursors and empty results.
 */
package com.netease.nimlib.qchat.cache;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.database.QChatMessageDatabase;
import com.netease.nimlib.qchat.database.QChatDatabaseManager;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class QChatMessageDBHelper {
    private static final String TAG = "QChatMessageDBHelper";

    /**
     * Packs the property with Packer and returns the buffer's backing array. It returns null for a
     * null property, which is how toValues leaves optional blob columns unset.
     */
    @Nullable
    private static byte[] convertPropertyToBytes(SparseValueMap p) {
        if (p == null) {
            return null;
        }
        PackWriter packer = new PackWriter();
        p.write(packer);
        ByteBuffer buf = packer.toByteBuffer();
        if (buf == null) {
            return null;
        }
        return buf.array();
    }

    /**
     * Always returns a non-null Property for non-null input. A NULL blob column gives null, which
     * is how readers tell that a reply, thread or comment body is absent.
     */
    @Nullable
    public static SparseValueMap convertBytesToProperty(byte[] data) {
        if (data == null) {
            return null;
        }
        PackReader dataBruiter = new PackReader(data);
        SparseValueMap p = new SparseValueMap();
        p.read(dataBruiter);
        return p;
    }

    /**
     * The message property is read without a null check, so it must be set. The capacity of 5 is
     * only a hint, since up to eleven columns can be put.
     */
    public static ContentValues toValues(QChatMessageCacheImpl message) {
        ContentValues values = new ContentValues(5);
        SparseValueMap p = message.getMessageProperty();
        //消息uuid
        values.put("msg_id", p.getString(13));
        //消息id
        values.put("msg_id_server", p.getLong(14));
        //频道id
        values.put("channel_id", p.getLong(2));
        //服务器id
        values.put("server_id", p.getLong(1));
        //消息创建时间
        values.put("msg_time", p.getLong(7));

        byte[] wholeMessage = convertPropertyToBytes(p);
        if (wholeMessage != null) {
            values.put("msg_raw", wholeMessage);
        }

        // If the reply id is set but no reply property is held, msg_reply_id is written while
        // msg_reply_raw stays NULL. queryMissedReplyUuid selects exactly these rows. Thread
        // columns follow the same rule below.
        String replyId = message.getReplyId();
        if (StringUtils.isNotEmpty(replyId)) {
            values.put("msg_reply_id", replyId);
            byte[] rawMessage = convertPropertyToBytes(message.getReplyProperty());
            if (rawMessage != null) {
                values.put("msg_reply_raw", rawMessage);
            }
        }

        String threadId = message.getThreadId();
        if (StringUtils.isNotEmpty(threadId)) {
            values.put("msg_thread_id", threadId);
            byte[] threadRawMessage = convertPropertyToBytes(message.getThreadProperty());
            if (threadRawMessage != null) {
                values.put("msg_thread_raw", threadRawMessage);
            }
        }

        // The comment blob does not depend on any id column and is written whenever a
        // quick-comment property exists.
        byte[] commentRawMessage = convertPropertyToBytes(message.getQuickCommentProperty());
        if (commentRawMessage != null) {
            values.put("msg_comment_raw", commentRawMessage);
        }

        return values;
    }

    /**
     * All inserts run in one transaction. setTransactionSuccessful is reached only if no insert
     * throws, so an exception ends the transaction without marking it successful.
     */
    public static void saveMessages(final List<QChatMessageCacheImpl> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        database().beginTransaction();
        try {
            for (QChatMessageCacheImpl m :
                    messages) {
                saveMessage(m);
            }
            database().setTransactionSuccessful();
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Plain insert. updateMessage writes the same full row with replace instead.
     */
    public static long saveMessage(final QChatMessageCacheImpl message) {
        return database().insert("msg", null, toValues(message));
    }

    /**
     * The uuid is quoted after escapeSqlValue doubles its single quotes; for example ab'c becomes
     * msg_id='ab''c'.
     */
    public static int deleteMessage(String uuid) {
        return database().delete("msg", "msg_id" + "=" + String.format("'%s'", escapeSqlValue(uuid)));
    }

    /**
     * Each uuid is escaped and quoted, then joined with commas; for example [a, b'c] becomes
     * msg_id IN ('a','b''c').
     */
    public static int deleteMessages(List<String> uuids) {
        String expression = CollectionUtils.join(uuids, ",", item -> "'" + escapeSqlValue(String.valueOf(item)) + "'");
        return database().delete("msg",
                "msg_id" + " IN (" + expression + ")");
    }

    /**
     * The ids are longs formatted straight into the clause, so no quoting is needed.
     */
    public static int deleteChannel(long serverId, long channelId) {
        return database().delete("msg",
                String.format("%s=%s AND %s=%s", "channel_id", channelId, "server_id", serverId));
    }

    /**
     * A null where clause deletes every row of msg.
     */
    public static int clearMessages() {
        return database().delete("msg", null);
    }

    public static long updateMessage(final QChatMessageCacheImpl message) {
        return database().replace("msg", null, toValues(message));
    }

    /**
     * Maps QChatMessageCacheManager.buildSessionKey(serverId, channelId) to the latest msg_time of that
     * channel. Columns are read in SELECT order: channel, server, then MAX. The ORDER BY has no
     * effect on the HashMap. This query calls database().rawQuery directly, so unlike the wrappers
     * below, its exceptions are not caught here.
     */
    public static Map<String, Long> queryChannelsLastTime() {
        String QUERY_FETCHTIME_SQL = "SELECT %s,%s,MAX(%s) as %s FROM %s GROUP BY %s,%s ORDER BY %s DESC";
        String kSELECT_0 = "channel_id"; //long
        String kSELECT_1 = "server_id"; //long
        String kSELECT_2 = "msg_time"; //long
        String kSELECT_3 = "msg_time"; //long
        String kFROM = "msg";
        String kGROUP_0 = "channel_id"; //long
        String kGROUP_1 = "server_id"; //long
        String kORDER = "msg_time";
        String sql = String.format(Locale.US, QUERY_FETCHTIME_SQL, kSELECT_0, kSELECT_1, kSELECT_2, kSELECT_3, kFROM, kGROUP_0, kGROUP_1, kORDER);
        Cursor cursor = database().rawQuery(sql);
        if (cursor == null) {
            return new HashMap<>(0);
        }
        Map<String, Long> map = new HashMap<>();
        while (cursor.moveToNext()) {
            int i = 0;
            long channelId = cursor.getLong(i++);
            long serverId = cursor.getLong(i++);
            long time = cursor.getLong(i++);
            String key = QChatMessageCacheManager.buildSessionKey(serverId, channelId);
            map.put(key, time);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return map;
    }

    @NonNull
    public static Set<String> queryMissedReplyUuid() {
        // Rows that hold a reply id but no reply body. The set merges the ids of several messages
        // that reply to the same message.
        Cursor cursor = rawQuery("SELECT msg_reply_id FROM msg WHERE msg_reply_id IS NOT NULL AND msg_reply_raw IS NULL");
        if (cursor == null) {
            return new HashSet<>(0);
        }
        Set<String> uuids = new HashSet<>();
        while (cursor.moveToNext()) {
            uuids.add(cursor.getString(0));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return uuids;
    }

    @NonNull
    public static Set<String> queryMissedThreadUuid() {
        // Same as the reply query, for thread ids that have no thread body.
        Cursor cursor = rawQuery("SELECT msg_thread_id FROM msg WHERE msg_thread_id IS NOT NULL AND msg_thread_raw IS NULL");
        if (cursor == null) {
            return new HashSet<>(0);
        }
        Set<String> uuids = new HashSet<>();
        while (cursor.moveToNext()) {
            uuids.add(cursor.getString(0));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return uuids;
    }

    /**
     * Uses only the first matching row. Columns come in the order message, reply, thread, comment,
     * and the other three are decoded only if the main message blob decodes.
     */
    @Nullable
    public static QChatMessageCacheImpl queryMessage(String uuid) {
        Cursor cursor = rawQuery(String.format("SELECT msg_raw,msg_reply_raw,msg_thread_raw,msg_comment_raw FROM msg WHERE msg_id='%s'",
                escapeSqlValue(uuid)));
        if (cursor == null) {
            return null;
        }

        SparseValueMap message = null;
        SparseValueMap thread = null;
        SparseValueMap reply = null;
        SparseValueMap comment = null;

        if (cursor.moveToNext()) {
            int i = 0;
            byte[] msgBlob = cursor.getBlob(i++);
            byte[] replyMsgBlob = cursor.getBlob(i++);
            byte[] threadMsgBlob = cursor.getBlob(i++);
            byte[] commentMsgBlob = cursor.getBlob(i++);

            message = convertBytesToProperty(msgBlob);
            if (message == null) {
                NimLog.e(TAG, String.format("query message with %s, result with null message", uuid));
            } else {
                reply = convertBytesToProperty(replyMsgBlob);
                thread = convertBytesToProperty(threadMsgBlob);
                comment = convertBytesToProperty(commentMsgBlob);
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (message == null) {
            return null;
        }

        // The constructor takes thread before reply, which is the reverse of the SELECT column
        // order.
        return new QChatMessageCacheImpl(message, thread, reply, comment);
    }

    /**
     * Newest first by msg_time. Rows with a NULL msg_raw are logged and skipped, so the list can
     * be shorter than the row count.
     */
    @NonNull
    public static List<QChatMessageCacheImpl> queryMessages(long serverId, long channelId) {
        Cursor cursor = rawQuery(String.format("SELECT msg_raw,msg_reply_raw,msg_thread_raw,msg_comment_raw FROM msg WHERE channel_id=%s AND server_id=%s ORDER BY msg_time DESC",
                channelId,
                serverId));
        if (cursor == null) {
            return new ArrayList<>();
        }

        List<QChatMessageCacheImpl> messages = new ArrayList<>();

        SparseValueMap message;
        SparseValueMap thread;
        SparseValueMap reply;
        SparseValueMap quickComment;

        while (cursor.moveToNext()) {
            int i = 0;
            byte[] msgBlob = cursor.getBlob(i++);
            byte[] replyMsgBlob = cursor.getBlob(i++);
            byte[] threadMsgBlob = cursor.getBlob(i++);
            byte[] commentMsgBlob = cursor.getBlob(i++);

            message = convertBytesToProperty(msgBlob);
            if (message == null) {
                NimLog.e(TAG, String.format("query messages with %s and %s, result with null message", serverId, channelId));
                continue;
            }

            reply = convertBytesToProperty(replyMsgBlob);
            thread = convertBytesToProperty(threadMsgBlob);
            quickComment = convertBytesToProperty(commentMsgBlob);

            messages.add(new QChatMessageCacheImpl(message, thread, reply, quickComment));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        NimLog.v(String.format("query qchat messages: size=%s", CollectionUtils.size(messages)));
        return messages;
    }

    /**
     * Counts rows with this msg_id and returns 0 when the query fails, so a failure cannot be told
     * apart from an absent uuid.
     */
    public static int queryUuidAmount(String uuid) {
        Cursor cursor = rawQuery(String.format("SELECT COUNT() FROM msg WHERE msg_id='%s'", escapeSqlValue(uuid)));
        if (cursor == null) {
            return 0;
        }

        int num = 0;
        if (cursor.moveToNext()) {
            num = cursor.getInt(0);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return num;
    }

    public static QChatMessageDatabase database() {
        return QChatDatabaseManager.getInstance().getDatabase();
    }

    /**
     * Both wrappers log any Throwable and return null. Every caller treats null as an empty
     * result.
     */
    static Cursor rawQuery(String sql) {
        try {
            return database().rawQuery(sql);
        } catch (Throwable t) {
            NimLog.d("raw query error", t);
            return null;
        }
    }

    static Cursor rawQuery(String sql, String[] bindArgs) {
        try {
            return database().rawQuery(sql, bindArgs);
        } catch (Throwable t) {
            NimLog.d("raw query error", t);
            return null;
        }
    }

    // 转义单引号，以便安全地放入 SQL 字符串字面量
    private static String escapeSqlValue(String value) {
        // A null value passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
