/*
 * Reads and writes app-private SharedPreferences. Every value is stored as a String and parsed
 * back on read.
 */
package com.prirelia.tool;

import android.content.Context;

/**
 * Values stored under a preferences file and key, each kept as text.
 */
public class PreferenceUtils {
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static int getInt(Context context, String file, String key, int defaultValue) {
        String value = getString(context, file, key);
        // A stored value that is not an integer, such as "true", makes parseInt throw
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        // A missing key reads false; only "true", in any letter case, reads true.
        return Boolean.parseBoolean(getString(context, file, key));
    }

    public static void put(Context context, String file, String key, Object value) {
        // apply writes to disk in the background, and a null value is stored as the text "null".
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }
}
