/*
 * Loads an optional stream-encryption setting, made of a key and a type, for applications whose
 * package name contains a fixed prefix. SharedPreferences are checked first. If the stored config
 * is disabled, empty or unparseable, it falls back to server.conf in the assets root. Both sources
 * go through parseConfig, which yields a map holding the key as a String and the type as an
 * Integer, or null.
 */
package com.netease.nimlib.avchat.utils;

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

/**
 * 私有化配置支持
 */

public class AVChatInnerConfigUtil {

    private static final String SHARE_NAME = "nim_demo_private_config";
    private static final String KEY_CONFIG_ENABLE = "private_config_enable";
    private static final String KEY_CONFIG_JSON = "private_config_json";

    /**
     * These public constants double as the keys of the returned map, so callers read the values
     * with them.
     */
    public static final String KEY_NRTC_STREAM_ENC_TYPE = "nrtc_stream_enc_type";
    public static final String KEY_NRTC_STREAM_ENC_KEY = "nrtc_stream_enc_key";

    /**
     * 配置文件，位于 assets 根目录
     */
    private static final String ASSERT_CONFIG = "server.conf";

    public static HashMap<String, Object> readDemoEncrypt(Context context) {
        if (context == null) {
            return null;
        }

        final String packageName = context.getPackageName();
        // Any other package, or a null package name, gets null without reading either source.
        if (packageName == null || !packageName.contains("com.netease.nim")) {
            return null;
        }

        HashMap<String, Object> result = readDemoEncryptFromSP(context);
        if (result != null) {
            return result;
        }

        return readDemoEncryptFromAssert(context);
    }

    private static HashMap<String, Object> readDemoEncryptFromSP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }

        // Stored JSON is used only when the enable flag is true; otherwise the asset file is tried
        // instead.
        boolean enable = sp.getBoolean(KEY_CONFIG_ENABLE, false);
        if (enable) {
            String configStr = sp.getString(KEY_CONFIG_JSON, null);
            if (TextUtils.isEmpty(configStr)) {
                return null;
            }
            return parseConfig(configStr);
        }

        return null;
    }

    private static  HashMap<String, Object>  readDemoEncryptFromAssert(Context context) {
        AssetManager am = context.getAssets();

        BufferedReader reader = null;
        StringBuffer sb = null;
        try {
            String[] files = am.list("");
            // Listing the assets root first returns null quietly when the file is absent, instead
            // of failing on open.
            if(files == null || !Arrays.asList(files).contains(ASSERT_CONFIG)) {
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(am.open(ASSERT_CONFIG)));
            sb = new StringBuffer();

            String mLine;
            // Lines are joined without separators, so the parsed text has no line breaks.
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        // sb stays null if listing or opening throws, and TextUtils.isEmpty treats null like an
        // empty buffer, so an I/O failure or an empty file both return null.
        if (TextUtils.isEmpty(sb)) {
            return null;
        }

        return parseConfig(sb.toString());
    }

    private static HashMap<String, Object> parseConfig(String configStr) {
        try {
            HashMap<String, Object> result = new HashMap<>();
            JSONObject jsonObject = new JSONObject(configStr);

            // optString yields an empty string for a missing key, so a missing key and an empty
            // key are rejected alike.
            String encKey = jsonObject.optString(KEY_NRTC_STREAM_ENC_KEY);
            if(TextUtils.isEmpty(encKey))
                return null;

            result.put(KEY_NRTC_STREAM_ENC_KEY, encKey);
            // The type is optional and defaults to 0 when absent.
            result.put(KEY_NRTC_STREAM_ENC_TYPE, jsonObject.optInt(KEY_NRTC_STREAM_ENC_TYPE,0));

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
