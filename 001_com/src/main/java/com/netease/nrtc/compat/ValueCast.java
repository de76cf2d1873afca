/*
 * Converts loosely typed config values into boxed types. The result is null for null, for an
 * unsupported type or for a string that doesn't parse, so callers can tell a missing value from
 * zero or false. Strings are trimmed before parsing, and numbers are narrowed with Java's usual
 * conversions.
 */
package com.netease.nrtc.compat;

/**
 * Reads a config value (a Number, Boolean or String from JSON) as the type asked for; null when it
 * isn't one.
 */
final class ValueCast {

    private ValueCast() {
    }

    static Integer asInteger(Object obj) {
        if (obj instanceof Number) {
            // Narrowing truncates: 3.9 gives 3, and a long beyond int range wraps.
            return ((Number) obj).intValue();
        }
        if (obj instanceof String) {
            try {
                // Decimal text such as "3.5" fails integer parsing and gives null, whereas the
                // Number 3.5 gives 3.
                return Integer.valueOf(((String) obj).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Long asLong(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        if (obj instanceof String) {
            try {
                return Long.valueOf(((String) obj).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Float asFloat(Object obj) {
        // Parsing through double lets "1e3" give 1000.0f and "NaN" give NaN.
        Double d = asDouble(obj);
        return d == null ? null : d.floatValue();
    }

    static Double asDouble(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        if (obj instanceof String) {
            try {
                return Double.valueOf(((String) obj).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Boolean asBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            // The number is truncated to int first, so 0.5 becomes 0 and reads as false.
            return ((Number) obj).intValue() != 0;
        }
        if (obj instanceof String) {
            String s = ((String) obj).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return null;
    }

    static String asString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return obj == null ? null : String.valueOf(obj);
    }
}
