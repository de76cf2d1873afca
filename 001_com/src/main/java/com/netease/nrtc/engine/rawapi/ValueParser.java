package com.netease.nrtc.engine.rawapi;

/**
 * Parses configuration values given as text.
 */
public final class ValueParser {

    private ValueParser() {
    }

    /**
     * The decimal number the text holds; 0 for no text or text that isn't one.
     */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
