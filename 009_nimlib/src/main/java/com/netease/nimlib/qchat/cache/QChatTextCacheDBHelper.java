/*
 * Keeps one text value per server and channel pair in the text_cache table of a QChatDatabase that
 * the caller supplies. Writes use insertOrReplace, reads bind both ids and return the first row's
 * value, deletes pick their scope from which ids are positive, and query failures are logged and
 * become null.
 */
package com.netease.nimlib.qchat.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.qchat.database.QChatMessageDatabase;

public class QChatTextCacheDBHelper {
    private static final String TAG = "QChatTextCacheDBHelper";

    public static final String TABLE_NAME = "text_cache";

    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_CHANNEL_ID = "channel_id";
    public static final String COLUMN_VALUE = "value";

    /**
     * Returns true unless insertOrReplace reports -1.
     */
    public static boolean insertOrReplaceTextCache(QChatMessageDatabase database, long serverId, long channelId, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVER_ID, serverId);
        values.put(COLUMN_CHANNEL_ID, channelId);
        values.put(COLUMN_VALUE, value);
        return -1 != (database.insertOrReplace(TABLE_NAME, null, values));
    }

    /**
     * Returns null when the query fails, when no row matches, or when the stored value is null. If
     * the value column is missing, getColumnIndex gives -1, getString throws, and the catch turns
     * that into null.
     */
    public static String queryTextCache(QChatMessageDatabase database, long serverId, long channelId) {
        Cursor cursor = null;
        String sql = "SELECT " + COLUMN_VALUE + " FROM " + TABLE_NAME + " WHERE " + COLUMN_SERVER_ID + "=? AND " + COLUMN_CHANNEL_ID + "=?";
        try {
            cursor = rawQuery(database, sql, new String[]{String.valueOf(serverId), String.valueOf(channelId)});
            if (cursor == null) {
                NimLog.e(TAG, "cursor == null");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            return cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
        } catch (Throwable e) {
            NimLog.e(TAG, "queryTextCache", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scope by example: (5,7) deletes channel 7 of server 5; (5,0) deletes all of server 5; (0,7)
     * deletes channel 7 under any server; (0,0) passes a null clause and empties the table. If
     * either id is negative, it returns false and deletes nothing. Otherwise it returns true
     * whatever the number of rows removed.
     */
    public static boolean deleteTextCache(QChatMessageDatabase database, long serverId, long channelId) {
        String whereClause = null;
        String[] whereArgs = null;

        if (serverId > 0 && channelId > 0) {
            whereClause = COLUMN_SERVER_ID + "=? AND " + COLUMN_CHANNEL_ID + "=?";
            whereArgs = new String[]{String.valueOf(serverId), String.valueOf(channelId)};
        } else if (serverId > 0 && channelId == 0) {
            whereClause = COLUMN_SERVER_ID + "=?";
            whereArgs = new String[]{String.valueOf(serverId)};
        } else if (serverId == 0 && channelId > 0) {
            whereClause = COLUMN_CHANNEL_ID + "=?";
            whereArgs = new String[]{String.valueOf(channelId)};
        } else if (serverId == 0 && channelId == 0) {
            // 删除该表所有数据
        }else {
            return false;
        }

        database.delete(TABLE_NAME, whereClause, whereArgs);
        return true;
    }

    /**
     * Logs any Throwable and returns null, which queryTextCache reports as a missing value.
     */
    static Cursor rawQuery(QChatMessageDatabase database, String sql, String[] bindArgs) {
        try {
            return database.rawQuery(sql, bindArgs);
        } catch (Throwable t) {
            NimLog.d("raw query error", t);
            return null;
        }
    }
}
