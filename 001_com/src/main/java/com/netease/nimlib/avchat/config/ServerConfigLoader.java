/*
 * Finds an optional stream encryption setting and returns it as a map holding nrtc_stream_enc_key
 * and nrtc_stream_enc_type. loadConfig checks the package name first. It then tries a JSON string
 * stored in SharedPreferences and, failing that, a server.conf asset, and both sources go through
 * parsePrivateConfig. Every step returns null when a piece is missing, so null means no usable
 * configuration was found.
 */
package com.netease.nimlib.avchat.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigLoader {

    /**
     * Returns null for a null context or package name, or when the package name does not contain
     * com.netease.nim. When both sources hold a configuration, the shared-preferences one wins
     * over the asset file.
     */
    public static HashMap<String, Object> loadConfig(Context context) {
        if (context == null) {
            return null;
        }
        String pkg = context.getPackageName();
        if (pkg == null) {
            return null;
        }
        // Only packages under com.netease.nim may use a private configuration
        if (!pkg.contains("com.netease.nim")) {
            return null;
        }

        HashMap<String, Object> config = loadPrivateConfig(context);
        if (config != null) {
            return config;
        }

        config = loadServerConfigFromAssets(context);
        if (config != null) {
            return config;
        }
        return null;
    }

    /**
     * A missing or empty nrtc_stream_enc_key makes the whole result null. The type defaults to 0
     * when absent, so {"nrtc_stream_enc_key":"k"} gives key k and type 0.
     */
    private static HashMap<String, Object> parsePrivateConfig(String json) {
        try {
            HashMap<String, Object> keyConfigMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.optString("nrtc_stream_enc_key");
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            keyConfigMap.put("nrtc_stream_enc_key", key);
            keyConfigMap.put("nrtc_stream_enc_type", jsonObject.optInt("nrtc_stream_enc_type", 0));
            return keyConfigMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static HashMap<String, Object> loadPrivateConfig(Context context) {
        SharedPreferences sharedPreferences
            = context.getSharedPreferences("nim_demo_private_config", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        // The stored JSON is used only when private_config_enable is explicitly true.
        if (!sharedPreferences.getBoolean("private_config_enable", false)) {
            return null;
        }
        String json = sharedPreferences.getString("private_config_json", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return parsePrivateConfig(json);
    }

    private static HashMap<String, Object> loadServerConfigFromAssets(Context context) {
        StringBuffer sb = null;
        BufferedReader reader = null;
        AssetManager assetManager = context.getAssets();
        try {
            String[] list = assetManager.list("");
            if (list == null) {
                return null;
            }
            // Only the root of the assets folder is searched.
            if (!Arrays.asList(list).contains("server.conf")) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(assetManager.open("server.conf")));
            sb = new StringBuffer();
            String s;
            // Lines are joined with no separator, so a value split across lines is run together.
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // sb stays null if listing or opening the asset throws. TextUtils.isEmpty treats null as
        // empty, so that case also returns null.
        if (TextUtils.isEmpty(sb)) {
            return null;
        }
        return parsePrivateConfig(sb.toString());
    }

}
