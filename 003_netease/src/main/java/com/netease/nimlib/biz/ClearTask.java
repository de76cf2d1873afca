package com.netease.nimlib.biz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A remote clear task as the server gives it: its key (a TaskType's), the time it was set, its
 * value and the scope it applies to, and whether this client has carried it out. Kept as JSON by
 * RemoteClearTaskManager.
 */
public final class ClearTask {

    private final String key;

    private final long timestamp;

    private final String value;

    private final TaskScope scope;

    private final boolean completed;

    public ClearTask(String key, long timestamp, String value, TaskScope scope) {
        this(key, timestamp, value, scope, false);
    }

    private ClearTask(String key, long timestamp, String value, TaskScope scope, boolean completed) {
        this.key = key;
        this.timestamp = timestamp;
        this.value = value;
        this.scope = scope;
        this.completed = completed;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getValue() {
        return value;
    }

    public TaskScope getScope() {
        return scope;
    }

    public boolean isCompleted() {
        return completed;
    }

    public ClearTask withCompleted(boolean completed) {
        return new ClearTask(key, timestamp, value, scope, completed);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("timestamp", timestamp);
            json.putOpt("value", value);
            json.putOpt("scope", scope == null ? null : scope.getKey());
            json.put("completed", completed);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * The task a stored JSON object holds, or null for none or one with no key.
     */
    public static ClearTask fromJson(JSONObject json) {
        if (json == null || !json.has("key")) {
            return null;
        }
        return new ClearTask(json.optString("key"), json.optLong("timestamp"), json.optString("value", null),
                TaskScope.fromKey(json.optString("scope", null)), json.optBoolean("completed"));
    }

    @Override
    public String toString() {
        return "ClearTask{key=" + key + ", timestamp=" + timestamp + ", scope=" + scope + ", completed=" + completed + "}";
    }
}
