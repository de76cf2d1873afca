/*
 * Copies a JSONObject's top-level keys and values into a new HashMap that the caller can change
 * freely.
 */
package com.netease.yunxin.base.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The object's top-level entries; nested objects stay JSONObjects.
     */
    public static Map<String, Object> parserToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null comes back as JSONObject.NULL rather than Java null, and an empty object
            // gives an empty map.
            map.put(key, json.opt(key));
        }
        return map;
    }
}
