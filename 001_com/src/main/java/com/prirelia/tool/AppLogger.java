/*
 * Thin wrappers over android.util.Log at info, error and debug level; they use the fixed tag "App"
 * unless a tag is passed in.
 */
package com.prirelia.tool;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class AppLogger {
    private static final String TAG = "App";

    public static void log(String message) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
