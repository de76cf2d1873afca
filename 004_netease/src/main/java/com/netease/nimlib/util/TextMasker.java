package com.netease.nimlib.util;

/**
 * Hides a text's content in the log, keeping only its length.
 */
public final class TextMasker {

    private TextMasker() {
    }

    public static String mask(CharSequence text) {
        if (text == null) {
            return null;
        }
        return "***(" + text.length() + ")";
    }

    /** The same for a value logged by its text, such as an AI call's content. */
    public static String mask(Object value) {
        return value == null ? null : mask(String.valueOf(value));
    }
}
