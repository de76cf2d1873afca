package com.netease.nimlib.push;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a login tells the server about the client it comes from: the system and the device model,
 * as JSON.
 */
public final class PushClientInfo {

    private PushClientInfo() {
    }

    public static String getLoginInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
        } catch (JSONException ignored) {
            // the values are plain strings
        }
        return info.toString();
    }
}
