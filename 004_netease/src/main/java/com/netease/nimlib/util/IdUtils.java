package com.netease.nimlib.util;

/**
 * Short ids made from text.
 */
public final class IdUtils {

    private IdUtils() {
    }

    /**
     * The text's hash as hex; "0" for null.
     */
    public static String toId(String text) {
        return text == null ? "0" : Integer.toHexString(text.hashCode());
    }
}
