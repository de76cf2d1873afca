package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

/**
 * The SDK's own preferences that hold across accounts, such as the last LBS answer kept per app key.
 */
public final class PrefsManager {

    private PrefsManager() {
    }

    public static SharedPreferences getPreferences() {
        return NimConfig.getContext().getSharedPreferences("nim_sdk_prefs", Context.MODE_PRIVATE);
    }
}
