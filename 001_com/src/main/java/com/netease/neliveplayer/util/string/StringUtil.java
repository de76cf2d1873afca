package com.netease.neliveplayer.util.string;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * The text with every character a file name can't hold replaced by '_'.
     */
    public static String toFileName(String text) {
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
