/*
 * Converts raw configuration values into the typed form that a CompatField annotation declares.
 * convert unpacks the annotation, and convertTo switches on the from kind. Scalars are cast with
 * ValueCast and then checked against an optional whitelist of allowed string values. Arrays go to
 * ArrayValue or FilteredArrayValue with the to kind's class as element class, and JSON objects
 * become maps. For scalars, a null result means the input was null, unconvertible or not in the
 * whitelist.
 */
package com.netease.nrtc.compat;

import com.netease.yunxin.base.utils.JsonUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class CompatConverter {

    public enum ValueType {
        INT(Integer.class),
        LONG(Long.class),
        FLOAT(Float.class),
        DOUBLE(Double.class),
        BOOL(Boolean.class),
        STRING(String.class),
        IMA(ArrayValue.class),
        MA(FilteredArrayValue.class),
        JSON(Map.class),
        COLLECTION(JSONObject.class),
        ;

        /**
         * Class tied to each kind; convertTo reads it only from the to side, as the element class
         * for IMA and MA arrays.
         */
        final Class<?> type;

        ValueType(Class<?> type) {
            this.type = type;
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface CompatField {
        ValueType from() default ValueType.STRING;

        ValueType to() default ValueType.STRING;

        /**
         * Allowed values written as strings; an empty list accepts any converted value. For
         * numeric kinds each entry must parse as that number, or convertTo throws
         * NumberFormatException.
         */
        String[] values() default {};
    }

    public static Object convert(Object obj, CompatField attr) {

        if (obj == null || attr == null)
            return null;

        return convertTo(obj, attr.from(), attr.to(), attr.values());
    }

    /**
     * values must be non-null, since each scalar branch reads its length; convert guarantees this
     * through the annotation default.
     */
    public static Object convertTo(Object obj, ValueType from, ValueType to, String[] values) {
        if (obj == null) {
            return null;
        }

        switch (from) {
            case INT:
                Integer i = ValueCast.asInteger(obj);
                if (i == null)
                    return null;

                // Whitelist check: with values {"1","2"}, an input converting to 2 returns 2 and
                // one converting to 3 returns null.
                int ilen = values.length;
                for (int j = 0; j < ilen; j++) {
                    if (Integer.parseInt(values[j]) == i) {
                        return i;
                    }
                }

                if (values.length == 0) {
                    return i;
                }

                return null;
            case LONG:
                Long l = ValueCast.asLong(obj);
                if (l == null)
                    return null;

                int llen = values.length;
                for (int j = 0; j < llen; j++) {
                    if (Long.parseLong(values[j]) == l)
                        return l;
                }

                if (values.length == 0) {
                    return l;
                }

                return null;
            case FLOAT:
                Float f = ValueCast.asFloat(obj);
                if (f == null)
                    return null;

                int flen = values.length;
                for (int j = 0; j < flen; j++) {
                    // The comparison unboxes f, so a NaN value never matches any entry.
                    if (Float.parseFloat(values[j]) == f)
                        return f;
                }

                if (values.length == 0) {
                    return f;
                }

                return null;
            case DOUBLE:
                Double d = ValueCast.asDouble(obj);
                if (d == null)
                    return null;

                int dlen = values.length;
                for (int j = 0; j < dlen; j++) {
                    if (Double.parseDouble(values[j]) == d)
                        return d;
                }

                if (values.length == 0) {
                    return d;
                }

                return null;
            // Booleans skip the whitelist and return ValueCast's result directly.
            case BOOL:
                return ValueCast.asBoolean(obj);
            case STRING:
                String s = ValueCast.asString(obj);
                if (s == null)
                    return null;

                int slen = values.length;
                for (int j = 0; j < slen; j++) {
                    if (values[j].equals(s)) {
                        return s;
                    }
                }

                if (values.length == 0) {
                    return s;
                }

                return null;
            // For example, from IMA with to INT parses a JSONArray into an ArrayValue of Integer
            // elements.
            case IMA:
                return ArrayValue.convert(to.type, obj);
            case MA:
                return FilteredArrayValue.convert(to.type, obj);
            case COLLECTION:
            case JSON:
                // Any input that is not a JSONObject, such as a JSONArray, gives an empty map
                // rather than null.
                if (obj instanceof JSONObject) {
                    return JsonUtils.parserToMap((JSONObject) obj);
                } else {
                    return Collections.emptyMap();
                }
            default:
                return null;
        }
    }
}
