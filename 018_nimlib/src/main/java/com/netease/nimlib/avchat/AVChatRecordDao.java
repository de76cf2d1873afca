/*
 * Persists call records in the avchat table, one row per channel, storing the channel, state,
 * direction and the record's full JSON. saveRecord looks up the row by channel and either inserts
 * a new row or replaces the existing one. Reads also go by channel id and rebuild the record from
 * the stored JSON.
 */
package com.netease.nimlib.avchat;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;

/**
 * 音视频通话记录数据访问对象。
 */
public class AVChatRecordDao {

    /**
     * 插入通话记录，并写回记录 id
     * @param record 通话记录信息
     */
    public static void insertRecord(AVChatRecord record) {
        long id = getDatabase().insert("avchat", null, toContentValues(record));
        record.setRecordId(id);
    }

    /**
     * 保存通话记录，同一频道已有记录时替换
     * @param record 通话记录信息
     */
    public static void saveRecord(AVChatRecord record) {
        // A channel id of zero or below never matches, so such records are always inserted as new
        // rows.
        long id = getRecordIdByChannel(record.getChannelId());
        if (id == 0){
            insertRecord(record);
        }else {
            // Setting the found id first makes toContentValues include record_id, so replace
            // overwrites that row instead of adding another.
            record.setRecordId(id);
            getDatabase().replace("avchat", null, toContentValues(record));
        }
    }

    private static ContentValues toContentValues(AVChatRecord record) {
        ContentValues values = new ContentValues();
        // A record without a positive id leaves record_id out, letting the database assign it on
        // insert.
        if (record.getRecordId() > 0) {
            values.put("record_id", record.getRecordId());
        }
        values.put("channel_id", record.getChannelId());
        values.put("status", record.getState().getValue());
        // Stores 0 for incoming and 1 for outgoing, as decided by AVChatRecord.isIncoming.
        values.put("direction", record.isIncoming() ? 0 : 1);
        // Written with state_local included, so the exact local state survives a later read.
        values.put("record", record.toJson(false));

        return values;
    }

    public static long getRecordIdByChannel(long channelId) {
        long id = 0;
        if (channelId > 0) {
            String sql = "SELECT record_id"
                    + " FROM avchat"
                    + " where channel_id='" + channelId + "'";
            Cursor cursor = getDatabase().rawQuery(sql);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    id = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return id;
    }

    /**
     * 根据 channelId 查找通话记录，有可能为 null
     * @param channelId
     * @return
     */
    public static AVChatRecord getRecordByChannel(long channelId) {
        String sql = "SELECT record_id, record"
                + " FROM avchat"
                + " where channel_id='" + channelId + "'";
        AVChatRecord record = null;
        Cursor cursor = getDatabase().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                record = AVChatRecord.fromJsonString(cursor.getString(1));
                record.setRecordId(cursor.getLong(0));
            }
            cursor.close();
        }
        return record;
    }

    private static NimDatabase getDatabase() {
        return DatabaseManager.getInstance().getMainDatabase();
    }

}
