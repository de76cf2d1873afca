/*
 * Turns a list of foreground records into a JSON array, one object per record in list order, keyed
 * by BaseEventExtension's foreground and time keys; an empty list gives an empty array.
 */
package com.netease.nimlib.apm.b;

import com.netease.nimlib.apm.model.BaseEventExtension;
import com.netease.nimlib.app.a.ForegroundRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The foreground history of an event's context as JSON: {"foreground": bool, "time": ms} each.
 */
public final class ForegroundRecordConverter {

    private ForegroundRecordConverter() {
    }

    /**
     * Throws JSONException because JSONObject.put declares it.
     */
    public static JSONArray toJsonArray(List<ForegroundRecord> records) throws JSONException {
        JSONArray array = new JSONArray();
        for (ForegroundRecord record : records) {
            array.put(new JSONObject()
                    .put(BaseEventExtension.KEY_BASE_CONTEXT_FOREBACKGROUND_FOREGROUND, record.isForeground())
                    .put(BaseEventExtension.KEY_BASE_CONTEXT_FOREBACKGROUND_TIME, record.getTime()));
        }
        return array;
    }
}
