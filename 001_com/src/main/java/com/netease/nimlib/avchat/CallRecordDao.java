/*
 * Reads and writes call records in the avchat table of the message database, one row per channel
 * id. saveRecord first looks up an existing row id for the channel, then either inserts a new row
 * or replaces the old one carrying that id. Each record is stored as JSON text alongside channel,
 * status and direction columns, and the record_id column value is kept on the record as its create
 * time.
 */
package com.netease.nimlib.avchat;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.database.DatabaseManager;

public class CallRecordDao {

    public static long getRecordId(long channelId) {
        // Stays 0 when channelId is not positive or no row matches, which saveRecord reads as no
        // record yet.
        long creatTime = 0;
        if (channelId > 0) {
            String sql = "SELECT record_id FROM avchat where channel_id='" + channelId + "'";
            Cursor cursor = getDatabase().query(sql);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    creatTime = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return creatTime;
    }
    
    private static MessageDatabase getDatabase() {
        return DatabaseManager.getInstance().getMessageDatabase();
    }

    public static void insertRecord(AVChatRecord data) {
        ContentValues values = toContentValues(data);
        MessageDatabase db = getDatabase();
        long creatTime = db.insert("avchat", null, values);
        // Whatever insert returns is written back as the record's create time.
        data.setCreateTime(creatTime);
    }

    public static AVChatRecord getRecord(long channelId) {
        // Null when no row exists for the channel.
        AVChatRecord item = null;
        String sql = "SELECT record_id, record FROM avchat where channel_id='" + channelId + "'";
        MessageDatabase db = getDatabase();
        Cursor cursor = db.query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                String record = cursor.getString(1);
                item = AVChatRecord.fromJsonString(record);
                item.setCreateTime(cursor.getLong(0));
            }

            cursor.close();
        }

        return item;
    }

    public static void saveRecord(AVChatRecord data) {
        long createTime = getRecordId(data.getChannelId());
        // Example: a channel with no row gives 0, so a new row is inserted; a channel whose row
        // has id 42 gets create time 42, and the replace carries record_id 42 so it overwrites
        // that row.
        if (createTime == 0) {
            insertRecord(data);
        } else {
            data.setCreateTime(createTime);
            ContentValues values = toContentValues(data);
            MessageDatabase db = getDatabase();
            db.replace("avchat",null,values);
        }
    }

    private static ContentValues toContentValues(AVChatRecord data) {
        ContentValues cv = new ContentValues();
        // record_id is left out when create time is not positive, so a fresh insert lets the
        // database assign it.
        if (data.getCreateTime() > 0) {
            cv.put("record_id", data.getCreateTime());
        }
        cv.put("channel_id", data.getChannelId());
        cv.put("status", data.getState().getValue());
        // Incoming calls store 0 and outgoing calls store 1.
        cv.put("direction", data.isIncoming() ? 0 : 1);
        String json = data.toJson(false);
        cv.put("record", json);
        return cv;
    }
}
