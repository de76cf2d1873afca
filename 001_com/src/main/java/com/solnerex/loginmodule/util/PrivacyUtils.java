package com.solnerex.loginmodule.util;

import android.content.Context;

/**
 * Whether the user has agreed to the user agreement and privacy policy.
 */
public class PrivacyUtils {
    private static final String NAME = "privacy";

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("agreed", false);
    }

    public static void setAgreed(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("agreed", true).apply();
    }
}
