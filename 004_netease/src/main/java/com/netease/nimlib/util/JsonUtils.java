/*
 * Wrappers over org.json that avoid throwing. Parse helpers return null on failure, typed getters
 * return 0, false or null when a key or index is missing or has the wrong type, and put helpers
 * swallow the exceptions put can raise. The class also turns string lists into arrays or JSON text
 * and flattens an object's fields into a string map. It holds no state, and each method works only
 * on its arguments.
 */
package com.netease.nimlib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.nimlib.log.NimLog;

/**
 * json 操作助手
 *
 */

public class JsonUtils {
    /** Whether the text is a JSON object. */
    public static boolean isJson(CharSequence text) {
        // Only a JSON object counts, because parseJsonObject is used; array text such as "[1]"
        // gives false.
        return text != null && parseJsonObject(text.toString()) != null;
    }

    public static boolean isEmpty(CharSequence json) {
        return TextUtils.isEmpty(json);
    }

    public static final JSONObject parseJsonObject(String jsonString) {
        // Null or empty text returns null without parsing, and any exception from parsing also
        // returns null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Unlike parseJsonObject there is no emptiness check, and only JSONException is caught.
     */
    public static final JSONArray parseJsonArray(String jsonString) {
        try {
            return new JSONArray(jsonString);
        } catch (JSONException didntWorkError) {
        }
        return null;
    }

    /**
     * A null list gives null and an empty list gives an empty array; entries keep their order.
     */
    public static JSONArray toJsonArray(List<String> contents) {
        if (contents == null) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (String content : contents) {
            array.put(content);
        }

        return array;
    }

    /**
     * Builds the same array as toJsonArray and returns its JSON text.
     */
    public static String toJsonString(List<String> contents) {
        if (contents == null) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (String content : contents) {
            array.put(content);
        }

        return array.toString();
    }

    /**
     * One bad entry fails the whole call: the error is logged with the input text and null is
     * returned rather than a partial list.
     */
    public static final List<String> parseStringList(String jsonData) {
        try {
            final JSONArray jsonArray = new JSONArray(jsonData);
            List<String> list = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++) {
                list.add(jsonArray.getString(index));
            }
            return list;
        } catch (JSONException e) {
            NimLog.e("JSONHelper", "parseList " + jsonData, e);
            return null;
        }
    }

    public static final int getInt(JSONObject jsonObject, String key) {
        try {
            // Only JSONException is caught, so a missing key or a value getInt cannot coerce
            // returns 0.
            return jsonObject.getInt(key);
        } catch (JSONException noKey) {
            return 0;
        }
    }

    public static final long getLong(JSONObject jsonObject, String key) {
        try {
            // A Long is returned as is, any other Number through longValue (a double 2.9 gives 2),
            // and a String through Long.parseLong ("12" gives 12); any other type gives 0.
            // Catching Throwable also maps a missing key, an unparsable string such as "1.5", or a
            // null object to 0.
            Object obj = jsonObject.get(key);
            if (obj instanceof Long) {
                return (Long) obj;
            } else if (obj instanceof Number) {
                return ((Number) obj).longValue();
            } else if (obj instanceof String) {
                return Long.parseLong((String) obj);
            } else {
                return 0;
            }
        } catch (Throwable t) {
            return 0;
        }
    }

    public static final boolean getBoolean(JSONObject jsonObject, String key) {
        try {
            // A missing key or a value getBoolean rejects gives false.
            return jsonObject.getBoolean(key);
        } catch (JSONException noKey) {
            return false;
        }
    }

    public static final double getDouble(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getDouble(key);
        } catch (JSONException noKey) {
            return 0.0;
        }
    }

    public static final String getString(JSONObject jsonObject, String key) {
        try {
            // A missing key gives null here, not an empty string.
            return jsonObject.getString(key);
        } catch (JSONException noKey) {
            return null;
        }
    }

    public static Object opt(JSONObject jsonObject, String key) {
        // The null check covers a null object, and opt itself returns null for a missing key.
        return jsonObject == null ? null : jsonObject.opt(key);
    }

    public static final JSONObject getJsonObject(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException noKey) {
            return null;
        }
    }

    public static final JSONArray getJsonArray(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException noKey) {
            return null;
        }
    }

    public static JSONArray getJsonArray(JSONArray jsonObject, int index) {
        // optJSONArray returns null when the index is out of range or the value there is not an
        // array.
        return jsonObject == null ? null : jsonObject.optJSONArray(index);
    }

    public static final String getString(JSONArray jsonArray, int pos) {
        try {
            return jsonArray.getString(pos);
        } catch (JSONException noKey) {
            return null;
        }
    }

    public static final long getLong(JSONArray jsonArray, int pos) {
        try {
            return jsonArray.getLong(pos);
        } catch (JSONException noKey) {
            return 0;
        }
    }

    public static final JSONObject getJsonObject(JSONArray jsonArray, int pos) {
        try {
            return jsonArray.getJSONObject(pos);
        } catch (JSONException noKey) {
            return null;
        }
    }


    public static final void putString(JSONObject jsonObject, String key, String value) {
        try {
            // A JSONException from put is swallowed, leaving the object as it was; the caller gets
            // no signal. The typed put helpers below follow the same pattern.
            jsonObject.put(key, value);
        } catch (JSONException unhandle) {
        }
    }

    public static final void putInt(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException unhandle) {
        }
    }

    public static final void putLong(JSONObject jsonObject, String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException unhandle) {
        }
    }

    public static void putObject(JSONObject jsonObject, String key, Object value) {
        try {
            // Catches every Exception, which is wider than the typed put helpers.
            jsonObject.put(key, value);
        } catch (Exception e) {
        }
    }

    public static final void putJsonObject(JSONObject jsonObject, String key, JSONObject value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException unhandle) {
        }
    }

    public static final void putJsonArray(JSONObject jsonObject, String key, JSONArray value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException unhandle) {
        }
    }

    public static final void putBoolean(JSONObject jsonObject, String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException unhandle) {
        }
    }

    public static void addToArray(JSONArray array, Object object) {
        try {
            // Any exception from put is swallowed, so the array is left as it was.
            array.put(object);
        } catch (Exception e) {

        }
    }

    /**
     * json转成map
     */
    public static Map<String, String> toMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // The map is created before the loop, so if getString fails partway, the keys read before
        // the failure are kept and the partial map is returned.
        Map<String, String> res = null;
        try {
            res = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                res.put(key, jsonObject.getString(key));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return res;
    }
}
