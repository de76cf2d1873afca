/*
 * Reads and writes hardware-decode results in the private shared-preferences file ksy_white_list.
 * A null context makes saves do nothing and loads return false.
 */
package com.netease.neliveplayer.hwdecode;

import android.content.Context;
import android.content.SharedPreferences;

public final class WhiteListPrefs {

    private final static String TITLE = "ksy_white_list";

    /**
     * commit writes synchronously before returning, so the value is stored once this method ends;
     * its success result is not checked.
     */
    public static void saveString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences setting = context.getSharedPreferences(TITLE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences setting = context.getSharedPreferences(TITLE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }


    /**
     * A key that was never saved reads as false, the same as a null context, so false alone cannot
     * tell "not supported" from "never saved".
     */
    public static boolean loadBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences setting = context.getSharedPreferences(TITLE, Context.MODE_PRIVATE);
        if (setting != null) {
            return setting.getBoolean(key, false);
        } else {
            return false;
        }
    }
}
