/*
 * Keeps a capped per-channel message cache in the localMsg table of the same QChatDatabase that
 * QChatMessageDBHelper uses. saveMessage turns a QChatMessageImpl into a Property, adds local-only
 * fields under extra tags, and builds the row with QChatMessageDBHelper.toValues, so both tables
 * share one row layout and blob format. After each insert it counts that channel's rows and trims
 * the oldest ones, so only the newest rows by msg_time remain. rawQuery reads back the msg_raw
 * blobs for one server and channel inside a time window and rebuilds them with
 * QChatMessageImpl.fromLocalMsgProperty. Database errors are logged and become -1 or an empty
 * list; they are not thrown.
 */
package com.netease.nimlib.qchat.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.database.QChatMessageDatabase;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QChatLocalMessageCacheDBHelper {

    private static final String TAG = "QChatLocalMessageCacheDBHelper";

    // 用于限制每个频道本地消息缓存的最大数量
    // 每次有消息插入时执行判断，超过时，删除较老的消息，只保留最新的消息
    private static final int MAX_CACHE_MESSAGE = 50;

    /**
     * Tags that toValues adds to the message Property next to the converter's own tags, so these
     * local fields travel inside the msg_raw blob.
     */
    public interface QChatMsgLocalTag {
        int sendMsgStatus = 99990;         // 发送消息的状态
        int serverStatus = 99991;          // 服务器处理状态
        int localExtensionStr = 99992;     // 本地扩展字段
        int attachStatus = 99993;          // 附件处理状态
    }

    /**
     * These column names must match the literal keys that QChatMessageDBHelper.toValues puts,
     * because its ContentValues are inserted into this table unchanged.
     */
    public static final String TABLE_NAME = "localMsg";

    public static final String COLUMN_CHANNEL_ID = "channel_id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_MSG_TIME = "msg_time";

    public static final String COLUMN_MSG_ID = "msg_id";    // 消息唯一id，用于接口查询
    public static final String COLUMN_MSG_ID_SERVER = "msg_id_server"; // 消息 serverID

    public static final String COLUMN_MSG_RAW = "msg_raw";
    public static final String COLUMN_MSG_REPLY_ID = "msg_reply_id";
    public static final String COLUMN_MSG_REPLY_RAW = "msg_reply_raw";
    public static final String COLUMN_MSG_THREAD_ID = "msg_thread_id";
    public static final String COLUMN_MSG_THREAD_RAW = "msg_thread_raw";
    public static final String COLUMN_MSG_COMMENT_RAW = "msg_comment_raw";

    /**
     * Uses the database of QChatMessageDBHelper, so localMsg and msg live in one QChatDatabase.
     */
    static QChatMessageDatabase database() {
        return QChatMessageDBHelper.database();
    }

    /**
     * Returns the row id from insert, or -1 when the message is null, is not a QChatMessageImpl,
     * or the insert throws. The trimming that follows never changes the returned value.
     */
    public static long saveMessage(QChatMessage message) {
        long ret = -1;
        if (message == null) {
            NimLog.d(TAG, "saveMessage message is null");
            return ret;
        }
        if (!(message instanceof QChatMessageImpl)) {
            NimLog.d(TAG, "saveMessage message is not QChatMessageCacheImpl");
            return ret;
        }
        try {
            ret = database().insert(TABLE_NAME, null, toValues((QChatMessageImpl) message));
        } catch (Throwable e) {
            NimLog.e(TAG, "saveMessage insert message error", e);
            return ret;
        }
        long serverId = message.getQChatServerId();
        long channelId = message.getQChatChannelId();
        // Trimming needs a positive server id and channel id. Without them the row is still
        // inserted, but that channel is never capped.
        if (serverId <= 0 || channelId <= 0) {
            return ret;
        }
        Cursor cursor = null;
        try {
            cursor = database().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " +
                            COLUMN_SERVER_ID + "=? AND " +
                            COLUMN_CHANNEL_ID + "=?",
                    new String[]{String.valueOf(serverId), String.valueOf(channelId)});
            if (cursor == null) {
                NimLog.e(TAG, "cursor == null");
                return ret;
            }
            if (!cursor.moveToFirst()) {
                return ret;
            }
            int count = cursor.getInt(0);
            // Example with the cap of 50: there are 51 rows, so the subquery takes the 50 newest
            // msg_time values and MIN gives the 50th newest. Rows strictly older than that are
            // deleted, which leaves 50. Rows that share the boundary time are all kept.
            if (count > MAX_CACHE_MESSAGE) {
                database().execSQL("DELETE FROM " + TABLE_NAME + " WHERE " +
                                COLUMN_SERVER_ID + "=? AND " +
                                COLUMN_CHANNEL_ID + "=? AND " +
                                COLUMN_MSG_TIME + "<(SELECT MIN(" + COLUMN_MSG_TIME + ") " +
                                " FROM (" +
                                " SELECT " + COLUMN_MSG_TIME +
                                " FROM " + TABLE_NAME +
                                " WHERE " + COLUMN_SERVER_ID + "=?" +
                                " AND " + COLUMN_CHANNEL_ID + "=? " +
                                " ORDER BY " + COLUMN_MSG_TIME + " DESC LIMIT ?) AS subquery" +
                                ")",
                        (Object[]) new String[]{String.valueOf(serverId), String.valueOf(channelId),
                                String.valueOf(serverId), String.valueOf(channelId), String.valueOf(MAX_CACHE_MESSAGE)});
            }
        } catch (Throwable e) {
            // A failed count or trim is only logged. The insert has already happened, so ret still
            // holds the new row id.
            NimLog.e(TAG, "saveMessage select or delete message error", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Matches msg_id against the message uuid, the same value toValues stores as msg_id. Returns
     * the number of deleted rows, or -1 on null input, wrong type or error.
     */
    public static long deleteMessage(QChatMessage message) {
        long ret = -1;
        if (message == null) {
            NimLog.d(TAG, "deleteMessage message is null");
            return ret;
        }
        if (!(message instanceof QChatMessageImpl)) {
            NimLog.d(TAG, "deleteMessage message is not QChatMessageCacheImpl");
            return ret;
        }
        try {
            ret = database().delete(TABLE_NAME, COLUMN_MSG_ID + "=?",
                    new String[]{String.valueOf(message.getUuid())});

        } catch (Throwable e) {
            NimLog.e(TAG, "deleteMessage delete message error", e);
            return ret;
        }
        return ret;
    }

    /**
     * Defaults when fields are missing or not positive: from becomes 0, to becomes Long.MAX_VALUE,
     * limit becomes 100, and a null reverse becomes false. param itself must not be null.
     */
    public static List<QChatMessage> rawQuery(QChatGetMessageHistoryParam param) {
        long serverId = param.getServerId();
        long channelId = param.getChannelId();
        Long from = param.getFromTime();
        from = (null == from || from <= 0) ? 0 : from;
        Long to = param.getToTime();
        to = (null == to || to <= 0) ? Long.MAX_VALUE : to;
        Integer limit = param.getLimit();
        limit = (null == limit || limit <= 0) ? 100 : limit;
        Boolean reverse = param.isReverse();
        reverse = (null == reverse) ? false : reverse;

        // With reverse false and limit 100 the condition is msg_time>? AND msg_time<=? ORDER BY
        // msg_time DESC LIMIT 100: newest first, from excluded, to included. With reverse true,
        // from is included, to is excluded, and the order is oldest first. The limit is formatted
        // in as a number rather than bound.
        String QUERY_SQL = "SELECT %s FROM %s WHERE %s=? AND %s=? AND %s ORDER BY %s %s LIMIT %d";
        String sql = String.format(Locale.US, QUERY_SQL, COLUMN_MSG_RAW, TABLE_NAME, COLUMN_SERVER_ID,
                COLUMN_CHANNEL_ID, (reverse ? COLUMN_MSG_TIME + ">=? AND " + COLUMN_MSG_TIME + "<?"
                        : COLUMN_MSG_TIME + ">? AND " + COLUMN_MSG_TIME + "<=?"), COLUMN_MSG_TIME,
                reverse ? "ASC" : "DESC", limit);

        Cursor cursor;
        try {
            // The four arguments fill the server, channel, from and to placeholders in that order.
            // parseCursorToMessages closes the cursor.
            cursor = database().rawQuery(sql, new String[]{String.valueOf(serverId), String.valueOf(channelId), String.valueOf(from), String.valueOf(to)});
        } catch (Throwable e) {
            NimLog.e(TAG, "rawQuery when query", e);
            return new ArrayList<>();
        }
        return parseCursorToMessages(cursor);
    }

    /**
     * Tag 7 is set to the message time because QChatMessageDBHelper.toValues reads tag 7 into
     * msg_time, which drives both ordering and trimming. The wrapper gets no reply, thread or
     * comment bodies, so those raw columns stay empty.
     */
    protected static ContentValues toValues(QChatMessageImpl message) {
        SparseValueMap p = QChatMessageConverter.toPacket(message);
        p.put(7, message.getTime());
        // A null status leaves its tag out of the blob; no placeholder value is written.
        if (message.getSendMsgStatus() != null) {
            p.put(QChatMsgLocalTag.sendMsgStatus, message.getSendMsgStatus().getValue());
        }
        p.put(QChatMsgLocalTag.serverStatus, message.getServerStatus());
        p.put(QChatMsgLocalTag.localExtensionStr, message.getLocalExtensionStr());
        if (message.getAttachStatus() != null) {
            p.put(QChatMsgLocalTag.attachStatus, message.getAttachStatus().getValue());
        }
        return QChatMessageDBHelper.toValues(new QChatMessageCacheImpl(p, null, null, null));
    }

    /**
     * Reads column 0, the only column rawQuery selects. Rows whose blob is null are skipped. An
     * error ends the loop but still returns the messages parsed so far, and the cursor is always
     * closed.
     */
    private static List<QChatMessage> parseCursorToMessages(Cursor cursor) {
        List<QChatMessage> ret = new ArrayList<>();
        if (cursor == null) {
            return ret;
        }
        try {
            while (cursor.moveToNext()) {
                int columnIndex = 0;
                byte[] msgBytes = cursor.getBlob(columnIndex);
                SparseValueMap p = QChatMessageDBHelper.convertBytesToProperty(msgBytes);
                if (p == null) {
                    continue;
                }
                ret.add(QChatMessageImpl.fromLocalMsgProperty(p));
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "rawQuery when deal cursor", e);
        } finally {
            cursor.close();
        }
        return ret;
    }

}
