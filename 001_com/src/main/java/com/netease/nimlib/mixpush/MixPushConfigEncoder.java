package com.netease.nimlib.mixpush;

import com.netease.nimlib.mixpush.model.Registration;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push configuration as text for another process: the vendors it registers, each with its
 * type and certificate name. Null for no configuration.
 */
public final class MixPushConfigEncoder {

    private MixPushConfigEncoder() {
    }

    public static String encode(MixPushConfig config) {
        if (config == null) {
            return null;
        }
        JSONArray vendors = new JSONArray();
        try {
            for (int type = 5; type <= 10; type++) {
                Registration registration = MixPushConfigManager.getRegistration(type);
                if (registration != null) {
                    vendors.put(new JSONObject().put("type", type).put("certificate", registration.certification));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return vendors.toString();
    }
}
