/*
 * One shared Gson turns any object into JSON text; callers reach it through getInstance and call
 * toJson.
 */
package com.basebizguotang.base.json;

import com.google.gson.Gson;

/**
 * Beans as JSON text.
 */
public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();
    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
