/*
 * Reads and writes boolean flags in the private "app_prefs" preferences file, the same file
 * SpHelper writes its keys to; each call opens that file again through the context passed in.
 */
package com.basebizguotang.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags.
 */
public class AppPrefs {
    private static final String NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAppInitEventPosted(Context context) {
        return prefs(context).getBoolean("app_init_event_posted", false);
    }

    public static void setAppInitEventPosted(Context context) {
        // Only true is ever stored here, so once set the flag stays set; apply() writes it to disk
        // in the background.
        prefs(context).edit().putBoolean("app_init_event_posted", true).apply();
    }

    public static void setLaunchStarted(Context context, boolean started) {
        prefs(context).edit().putBoolean("launch_started", started).apply();
    }
}
