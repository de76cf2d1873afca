/*
 * Text checks on CharSequence values; the emptiness and blankness checks accept null.
 */
package com.netease.yunxin.base.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Null, empty and all-whitespace text all count as blank; the scan returns false at the first
     * non-whitespace char.
     */
    public static boolean isBlank(CharSequence s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The argument must not be null. Empty text returns true because the loop never runs, and
     * Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isDigitsOnly(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
