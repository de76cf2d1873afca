/*
 * Wraps a typed array of boxed scalar values, built from a JSONArray or from a ready Java array.
 * convert accepts an existing ArrayValue or parses a JSONArray through parseJsonArray, and
 * FilteredArrayValue uses the same parser for its include and exclude lists.
 */
package com.netease.nrtc.compat;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ArrayValue implements Serializable {

    public final Object[] mIncludes;

    ArrayValue(Class<?> type, JSONArray data) {
        mIncludes = parseJsonArray(data, type);
    }

    ArrayValue(Object[] includes) {
        this.mIncludes = includes;
    }

    /**
     * Only Integer, Long, Double, String and Boolean element classes are accepted. Any other
     * class, or an object that is neither an ArrayValue nor a JSONArray, yields null.
     */
    public static ArrayValue convert(Class<?> type, Object obj) {
        if (type != Integer.class
                && type != Long.class
                && type != Double.class
                && type != String.class
                && type != Boolean.class) {
            return null;
        }
        if (obj instanceof ArrayValue) {
            return ArrayValue.class.cast(obj);
        } else if (obj instanceof JSONArray) {
            return new ArrayValue(type, (JSONArray) obj);
        } else {
            return null;
        }
    }

    /**
     * 数组类型创建
     *
     * @param includeArray include数据
     */
    public static ArrayValue create(Object[] includeArray, Class includeType) {
        if (includeArray == null) {
            throw new IllegalArgumentException("parameters is null");
        }

        // The array's runtime class must match exactly: an Integer[] passes with Integer.class,
        // but an Object[] holding Integers fails.
        if (includeArray.getClass().getComponentType() != includeType) {
            throw new IllegalArgumentException("item type is not match");
        }

        return new ArrayValue(includeArray);
    }

    static Object[] parseJsonArray(JSONArray json, Class<?> type) {
        // Null or empty input still yields a zero-length array of the requested class, so callers
        // can cast it to that array type.
        if (json == null || json.length() == 0) {
            return (Object[]) Array.newInstance(type, 0);
        }
        List<Object> list = new ArrayList<>(json.length());
        Object result;
        for (int i = 0; i < json.length(); i++) {
            result = null;
            if (type == Integer.class) {
                result = ValueCast.asInteger(json.opt(i));
            } else if (type == Long.class) {
                result = ValueCast.asLong(json.opt(i));
            } else if (type == Double.class) {
                result = ValueCast.asDouble(json.opt(i));
            } else if (type == String.class) {
                result = ValueCast.asString(json.opt(i));
            } else if (type == Boolean.class) {
                result = ValueCast.asBoolean(json.opt(i));
            }
            // Elements that convert to null are dropped, so the result can be shorter than the
            // input: three elements with the second unconvertible give a two-element array.
            if (result != null) {
                list.add(result);
            }
        }
        Object[] array = (Object[]) Array.newInstance(type, list.size());
        list.toArray(array);
        return array;
    }
}
