package com.netease.nimlib.migration.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first line of a message export file: how many messages the export holds. A line that is no
 * such index (or gives no count) makes the index invalid.
 */
public class MigrationIndex {

    private static final String KEY_TOTAL_COUNT = "total_count";

    private final int totalCount;

    public MigrationIndex(int totalCount) {
        this.totalCount = totalCount;
    }

    public MigrationIndex(String line) {
        int count = -1;
        try {
            count = new JSONObject(line).optInt(KEY_TOTAL_COUNT, -1);
        } catch (JSONException ignored) {
        }
        this.totalCount = count;
    }

    public String toLine() {
        try {
            return new JSONObject().put(KEY_TOTAL_COUNT, totalCount).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public boolean isInvalid() {
        return totalCount <= 0;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
