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
}
