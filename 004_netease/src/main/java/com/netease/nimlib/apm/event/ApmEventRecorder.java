package com.netease.nimlib.apm.event;

import android.content.ContentValues;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.apm.event.db.EventDatabase;
import com.netease.nimlib.apm.event.db.EventDbKeyProvider;
import com.netease.nimlib.log.NimLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Records the SDK's events in the event database (event.db): each under its event key, with its
 * fields as JSON, its priority and when it was recorded. The database is opened at the first event.
 */
public final class ApmEventRecorder {

    private static final ApmEventRecorder INSTANCE = new ApmEventRecorder();

    private EventDatabase database;

    public static ApmEventRecorder getInstance() {
        return INSTANCE;
    }

    private ApmEventRecorder() {
    }

    public synchronized void record(String eventName, Map<String, Object> payload, long priority) {
        try {
            if (database == null) {
                String key = NimConfig.getOptions() == null ? null : NimConfig.getOptions().databaseEncryptKey;
                database = new EventDatabase(NimConfig.getContext(), NimConfig.getAccount(), !TextUtils.isEmpty(key));
            }
            ContentValues values = new ContentValues();
            values.put("event_key", eventName);
            values.put("data", new JSONObject(payload).toString());
            values.put("priority", priority);
            values.put("time", System.currentTimeMillis());
            database.insert(EventDbKeyProvider.TABLE, null, values);
        } catch (RuntimeException e) {
            NimLog.e("ApmEventRecorder", "record " + eventName + " failed", e);
        }
    }
}
