package com.prirelia.tool;

import android.content.Context;

/**
 * Values stored under a preferences file and key.
 */
class PreferenceUtils {
    static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    static void put(Context context, String file, String key, Object value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }
}
