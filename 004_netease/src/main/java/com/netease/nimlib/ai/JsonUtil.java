package com.netease.nimlib.ai;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the JSON fields of AI messages.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** The strings of a JSON array; empty for none or a malformed one. */
    public static List<String> parseStringList(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
