package com.netease.nimlib.ai;

import android.text.TextUtils;

import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * The sources of an AI reply, from their JSON array (name, icon, title, desc or description,
     * time, url); null for none or a malformed one.
     */
    public static List<NIMAIRAGInfo> parseAIRAGs(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<NIMAIRAGInfo> infos = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject info = array.getJSONObject(i);
                String description = info.optString("desc");
                if (TextUtils.isEmpty(description)) {
                    description = info.optString("description");
                }
                infos.add(new NIMAIRAGInfo(info.optString("name"), info.optString("icon"), info.optString("title"),
                        description, info.optLong("time"), info.optString("url")));
            }
            return infos;
        } catch (JSONException e) {
            return null;
        }
    }
}
