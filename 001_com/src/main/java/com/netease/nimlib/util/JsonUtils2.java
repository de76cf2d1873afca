/*
 * Wrappers around org.json that swallow failures. Getters return 0, false or null when a key or
 * index is missing or holds the wrong type, and put helpers ignore exceptions from put. Most catch
 * only JSONException, so a null JSONObject or JSONArray still raises NullPointerException.
 * getObject, optJsonArray and toStringMap check for null first, and addToArray and putValue catch
 * every Exception.
 */
package com.netease.nimlib.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {

    /**
     * A missing key, a value that can't be read as an int, and a stored 0 all come back as 0, so
     * callers can't tell them apart.
     */
    public static final int getInt(JSONObject json, String key) {
        int ret = 0;
        try {
            ret = json.getInt(key);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }

    /**
     * The map is created before the loop, so if reading a key fails partway, the entries read so
     * far are returned and the error is only printed.
     */
    public static Map<String, String> toStringMap(JSONObject json) {
        if (json == null) {
            return null;
        }

        Map<String, String> ret = null;

        try {
            ret = new HashMap<String, String>();

            for (Iterator itr = json.keys(); itr.hasNext();) {
                String key = (String) itr.next();
                ret.put(key, json.getString(key));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return ret;
    }

    /**
     * optJSONArray already returns null for an out-of-range index or a non-array element; the
     * extra check covers a null array.
     */
    public static JSONArray optJsonArray(JSONArray jsonArray, int index) {
        if (jsonArray == null) {
            return null;
        }

        return jsonArray.optJSONArray(index);
    }

    /**
     * Malformed text gives null, so callers must null-check the result.
     */
    public static final JSONObject parseObject(String text) {
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(text);
        } catch (JSONException e) {
            // do nothing
        }
        return jobj;
    }
    /**
     * Catching Exception also absorbs the NullPointerException from a null array.
     */
    public static void addToArray(JSONArray array, Object value) {
        try {
            array.put(value);
        } catch (Exception e) {
            // do nothing
        }
    }


    /**
     * put throws JSONException for a null name; the value is then not stored and nothing is
     * reported.
     */
    public static final void putInt(JSONObject jobj, String name, int value) {
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
            // do nothing
        }
    }

    public static final void putLong(JSONObject jobj, String name, long value) {
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
            // do nothing
        }
    }

    /**
     * A null value makes put remove the key. A non-finite Double makes put throw JSONException,
     * which is ignored here like any other Exception.
     */
    public static void putValue(JSONObject jobj, String name, Object value) {
        try {
            jobj.put(name, value);
        } catch (Exception e) {
            // do nothing
        }
    }

    public static final void putString(JSONObject jobj, String name, String value) {
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
            // do nothing
        }
    }

    public static final void putJsonArray(JSONObject jobj, String name, JSONArray value) {
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
            // do nothing
        }
    }

    public static final void putJsonObject(JSONObject jobj, String name, JSONObject value) {
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
            // do nothing
        }
    }

    public static final void putBoolean(JSONObject jobj, String name, boolean value) {
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
            // do nothing
        }
    }

    /**
     * Same default rule as getInt: an absent key and a stored 0 both return 0.
     */
    public static final long getLong(JSONObject jobj, String name) {
        long ret = 0;
        try {
            ret = jobj.getLong(name);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }


    /**
     * An out-of-range index gives null.
     */
    public static final String getStringAt(JSONArray jarr, int index) {
        String ret = null;
        try {
            ret = jarr.getString(index);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }

    public static final JSONArray parseArray(String text) {
        JSONArray jarr = null;
        try {
            jarr = new JSONArray(text);
        } catch (JSONException e) {
            // do nothing
        }
        return jarr;
    }

    public static final long getLongAt(JSONArray jarr, int index) {
        long ret = 0;
        try {
            ret = jarr.getLong(index);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }

    /**
     * Missing or non-boolean values give false.
     */
    public static final boolean getBoolean(JSONObject jobj, String name) {
        boolean ret = false;
        try {
            ret = jobj.getBoolean(name);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }

    public static final double getDouble(JSONObject jobj, String name) {
        double ret = 0;
        try {
            ret = jobj.getDouble(name);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }


    public static final JSONObject getJsonObjectAt(JSONArray jarr, int index) {
        JSONObject ret = null;
        try {
            ret = jarr.getJSONObject(index);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }

    public static final String getString(JSONObject jobj, String name) {
        String ret = null;
        try {
            ret = jobj.getString(name);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }

    /**
     * opt returns null for a missing key instead of throwing, and a null object also gives null.
     */
    public static Object getObject(JSONObject jsonObj, String name) {
        if (jsonObj == null) {
            return null;
        }

        return jsonObj.opt(name);
    }

    /**
     * A missing key and a non-object value both give null.
     */
    public static final JSONObject getJsonObject(JSONObject jobj, String name) {
        JSONObject ret = null;
        try {
            ret = jobj.getJSONObject(name);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }

    public static final JSONArray getJsonArray(JSONObject jobj, String name) {
        JSONArray ret = null;
        try {
            ret = jobj.getJSONArray(name);
        } catch (JSONException e) {
            // do nothing
        }

        return ret;
    }
}
