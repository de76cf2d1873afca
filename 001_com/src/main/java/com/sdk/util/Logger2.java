package com.sdk.util;

import android.util.Log;

/**
 * The SDK's log and text checks.
 */
public class Logger2 {

    /**
     * Logs only when debug is on.
     */
    public static void log(String tag, String msg, Boolean debug) {
        if (debug != null && debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
