/*
 * Extends ArrayValue with a second list of excluded values, built either from a JSONObject with
 * include and exclude arrays or from two Java arrays. CompatRegistry.findAll removes these
 * excludes from its merged result.
 */
package com.netease.nrtc.compat;

import java.lang.reflect.Array;

import org.json.JSONObject;

/**
 * 带过滤类型数组，最终结果由include与exclude的差集产生
 */
public class FilteredArrayValue extends ArrayValue {

    public final Object[] mExcludes;

    private FilteredArrayValue(Class<?> type, JSONObject jsonObject) {
        // A missing include or exclude key makes optJSONArray return null, which parseJsonArray
        // turns into an empty array.
        super(type, jsonObject.optJSONArray("include"));
        this.mExcludes = parseJsonArray(jsonObject.optJSONArray("exclude"), type);
    }

    private FilteredArrayValue(Object[] includes, Object[] excludes) {
        super(includes);
        mExcludes = excludes;
    }

    public static FilteredArrayValue convert(Class<?> type, Object obj) {
        // Unlike ArrayValue, Boolean elements are not accepted here, and the input must be a
        // JSONObject rather than a JSONArray.
        if (type != Integer.class
                && type != Long.class
                && type != Double.class
                && type != String.class) {
            return null;
        }
        if (obj instanceof FilteredArrayValue) {
            return FilteredArrayValue.class.cast(obj);
        } else if (obj instanceof JSONObject) {
            return new FilteredArrayValue(type, (JSONObject) obj);
        } else {
            return null;
        }
    }

    /**
     * 数组类型创建
     *
     * @param includeArray include数据
     * @param excludeArray exclude数据
     */
    public static FilteredArrayValue create(Object[] includeArray, Object[] excludeArray, Class type) {
        if (includeArray == null && excludeArray == null) {
            throw new IllegalArgumentException("both parameters is null");
        }
        if (includeArray == null) {
            includeArray = (Object[]) Array.newInstance(type, 0);
        }
        if (excludeArray == null) {
            excludeArray = (Object[]) Array.newInstance(type, 0);
        }
        // A null side becomes an empty array of type. With an Integer[] include and a null
        // exclude, Integer.class passes, while Long.class creates a Long[] and throws.
        if (includeArray.getClass() != excludeArray.getClass()) {
            throw new IllegalArgumentException("item type is not match");
        }

        return new FilteredArrayValue(includeArray, excludeArray);
    }
}
