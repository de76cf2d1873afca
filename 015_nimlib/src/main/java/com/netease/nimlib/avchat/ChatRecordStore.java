/*
 * Stores call records in the avchat table, one row per channel id, with the whole record also kept
 * as JSON. saveRecord looks up an existing row by channel id to reuse its record_id, so saving the
 * same channel twice replaces the row instead of adding one. It writes the resulting id back into
 * the record. loadRecord rebuilds a record from the stored JSON and attaches its row id.
 */
package com.netease.nimlib.avchat;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;

public final class ChatRecordStore {

    public static void saveRecord(AVChatRecord avChatRecord) {
        // 0 means no existing row; a channel id of 0 or below skips the lookup and goes straight
        // to insert.
        long recordId = 0;
        final long channelId = avChatRecord.getChannelId();
        if (channelId > 0) {
            String querySql = new StringBuilder("SELECT record_id FROM avchat where channel_id='")
                    .append(channelId).append("'").toString();
            Cursor cursor;
            if ((cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySql)) != null) {
                // Only the first matching row is read; the break leaves the loop after one.
                while (cursor.moveToNext()) {
                    recordId = cursor.getLong(0);
                    break;
                }
                cursor.close();
            }
        }
        if (recordId == 0) {
            avChatRecord.setRecordId(DatabaseManager.getInstance().getDatabase().insert("avchat", null, toContentValues(avChatRecord)));
        } else {
            // The id is set before toContentValues runs, so the replacement row carries the
            // existing record_id.
            avChatRecord.setRecordId(recordId);
            DatabaseManager.getInstance().getDatabase().replace("avchat", null, toContentValues(avChatRecord));
        }
    }

    private static ContentValues toContentValues(AVChatRecord avChatRecord) {
        ContentValues values = new ContentValues();
        // record_id is left out while it is 0 or less, so a first insert has no record_id column.
        if (avChatRecord.getRecordId() > 0) {
            values.put("record_id", avChatRecord.getRecordId());
        }
        values.put("channel_id", avChatRecord.getChannelId());
        values.put("status", avChatRecord.getState().getValue());
        // direction is stored as 0 for outgoing and 1 for incoming.
        values.put("direction", avChatRecord.isOutgoing() ? 0 : 1);
        values.put("record", avChatRecord.toJson(false));
        return values;
    }

    public static AVChatRecord loadRecord(long channelId) {
        AVChatRecord avChatRecord = null;
        String querySql = new StringBuilder("SELECT record_id, record FROM avchat where channel_id='")
                .append(channelId).append("'").toString();
        Cursor cursor;
        if ((cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySql)) != null) {
            while (cursor.moveToNext()) {
                // With no matching row the method returns null; with a match the record comes from
                // the JSON column and gets the row id.
                avChatRecord = AVChatRecord.fromJson(cursor.getString(1));
                avChatRecord.setRecordId(cursor.getLong(0));
                break;
            }
            cursor.close();
        }
        return avChatRecord;
    }
}
