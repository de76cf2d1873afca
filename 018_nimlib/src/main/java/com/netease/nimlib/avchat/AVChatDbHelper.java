/*
 * Stores and reads call records in the "avchat" table of the message database, with the channel id
 * as the lookup key. A record is written as its id, channel id, state value, direction and its
 * JSON text. Reads rebuild the record from that JSON and put the row id back on it.
 */
package com.netease.nimlib.avchat;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MessageDatabase;

public class AVChatDbHelper {
    public static void saveRecord(AVChatRecordImpl record) {
        // The id returned by the insert is written back to the record so later updates and the
        // toValues calls target this row.
        long recordId = database().insert("avchat", null, toValues(record));
        record.setRecordId(recordId);
    }

    public static void updateRecord(AVChatRecordImpl record) {
        long recordId = queryRecordId(record.getChannelId());
        // A result of 0 means no row was found, or the channel id was not positive, so the record
        // is inserted as new.
        if (recordId == 0) {
            saveRecord(record);
        } else {
            record.setRecordId(recordId);
            database().replace("avchat", null, toValues(record));
        }
    }

    private static ContentValues toValues(AVChatRecordImpl record) {
        ContentValues values = new ContentValues();
        // With no positive id the record_id column is left out of the values, so the insert does
        // not set it.
        if (record.getRecordId() > 0) {
            values.put("record_id", record.getRecordId());
        }
        values.put("channel_id", record.getChannelId());
        values.put("status", record.getState().getValue());
        // Incoming calls are stored as 0 and all other calls as 1.
        values.put("direction", record.isIncomingCall() ? 0 : 1);
        values.put("record", record.toJson(false));
        return values;
    }

    public static long queryRecordId(long channelId) {
        long recordId = 0;
        // Channel ids of 0 or below skip the query and return 0, which makes updateRecord insert.
        if (channelId > 0) {
            String sql = "SELECT record_id FROM avchat where channel_id='" + channelId + "'";
            Cursor cursor = database().query(sql);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    recordId = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return recordId;
    }

    public static AVChatRecordImpl queryRecord(long channelId) {
        String sql = "SELECT record_id, record FROM avchat where channel_id='" + channelId + "'";
        AVChatRecordImpl record = null;
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // Only the first matching row is used; the record comes from the JSON column and
                // then takes the row id from column 0.
                record = AVChatRecordImpl.fromJson(cursor.getString(1));
                record.setRecordId(cursor.getLong(0));
            }
            cursor.close();
        }
        return record;
    }

    private static MessageDatabase database() {
        return DatabaseManager.getInstance().getMessageDatabase();
    }
}
