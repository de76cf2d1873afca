/*
 * Static helpers that read Build fields, the system UI mode, the screen layout and the SDK's
 * shared preferences. Nothing here holds state between calls apart from the stored device id.
 */
package com.netease.nimlib.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.netease.nimlib.NimConfig;

import java.util.UUID;

/**
 * The device as logins describe it: its platform, its kind (1 phone, 2 pad, 10 TV) and an id the
 * SDK keeps for it.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Ignores the context and always returns the same string.
     */
    public static String getPlatform(Context context) {
        return "android";
    }

    /**
     * TV mode wins first. Otherwise the masked screen size decides: LARGE (3) or XLARGE (4) gives
     * 2, while SMALL, NORMAL or UNDEFINED (0) gives 1. A null context also gives 1.
     */
    public static int getDeviceType(Context context) {
        if (context == null) {
            return 1;
        }
        UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiMode != null && uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 10;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    /**
     * Made on first use and kept in the SDK's preferences.
     */
    public static synchronized String getDeviceId() {
        // Returns null until the SDK holds a context, and no id is made then.
        Context context = NimConfig.getContext();
        if (context == null) {
            return null;
        }
        // Synchronized, so two first calls can't each make and store a different id. The id is a
        // random UUID with its dashes removed, 32 hex characters. apply() writes to disk later,
        // but the in-memory preferences already hold the id for the next call.
        SharedPreferences prefs = context.getSharedPreferences("nim_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
