/*
 * Stores one boolean under the key "debug" in the private "debug_mode" preferences file; it reads
 * false until setDebugMode has stored a value.
 */
package com.basebizguotang.base.util;

import android.content.Context;

/**
 * The app's debug mode, kept across launches.
 */
public class DebugModeUtil {
    public static void setDebugMode(Context context, boolean debug) {
        context.getSharedPreferences("debug_mode", Context.MODE_PRIVATE).edit().putBoolean("debug", debug).apply();
    }

    public static boolean isDebugMode(Context context) {
        return context.getSharedPreferences("debug_mode", Context.MODE_PRIVATE).getBoolean("debug", false);
    }
}
