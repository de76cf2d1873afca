package com.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, in its own shared preferences.
 */
public class PrefsStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.sdk.prefs", Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never stored.
     */
    public static Long getLong(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(key) ? prefs.getLong(key, 0L) : null;
    }

    public static void putLong(Context context, String key, Long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
