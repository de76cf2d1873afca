/*
 * Wraps either a string id or an int id together with a prefixed text form: "C" plus the string,
 * or "L" plus the number. parse turns that text back into a key. The flag records which of the two
 * values is meaningful, and the other value stays at its default.
 */
package com.netease.nimlib.v2.team.key;

/**
 * Key holding either a string ("C" prefix) or an int ("L" prefix) value.
 */
public class TypedIdKey {

    private final boolean stringKey;
    private String stringValue;
    private int intValue;
    private final String key;

    /**
     * For example, "abc" gives the key "Cabc".
     */
    public TypedIdKey(String key) {
        stringKey = true;
        stringValue = key;
        this.key = "C" + key;
    }

    /**
     * For example, 42 gives "L42" and -7 gives "L-7".
     */
    public TypedIdKey(int key) {
        stringKey = false;
        intValue = key;
        this.key = "L" + key;
    }

    public boolean isStringKey() {
        return stringKey;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getKey() {
        return key;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * Returns null for null, for any other prefix, and for an "L" suffix that is not an int, such
     * as "L12x" or "L99999999999", because the parse exception is swallowed. parse(new
     * TypedIdKey(42).getKey()) rebuilds an int key with value 42.
     */
    public static TypedIdKey parse(String key) {
        try {
            if (key == null ||
                    !(key.startsWith("C") || key.startsWith("L"))) {
                return null;
            }
            if (key.startsWith("C")) {
                String keyValue = key.substring(1);
                return new TypedIdKey(keyValue);
            } else {
                int keyValue = Integer.parseInt(key.substring(1));
                return new TypedIdKey(keyValue);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
