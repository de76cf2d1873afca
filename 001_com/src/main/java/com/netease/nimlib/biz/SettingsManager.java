package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

/**
 * The account's push settings: whether vendor push is on, kept in the SDK's preferences, and the
 * push no-disturb setting of this session, which the calls that change it send to the server.
 */
public final class SettingsManager {

    private static final String KEY_MIX_PUSH_ENABLE = "mix_push_enable";

    private static final PushNoDisturbSetting noDisturbSetting = new PushNoDisturbSetting();

    private SettingsManager() {
    }

    private static SharedPreferences preferences() {
        return NimConfig.getContext().getSharedPreferences("nim_push_" + NimConfig.getAccount(), Context.MODE_PRIVATE);
    }

    public static boolean isMixPushEnabled() {
        return preferences().getBoolean(KEY_MIX_PUSH_ENABLE, false);
    }

    public static void saveMixPushEnable(boolean enable) {
        preferences().edit().putBoolean(KEY_MIX_PUSH_ENABLE, enable).apply();
    }

    public static PushNoDisturbSetting getNoDisturbSetting() {
        return noDisturbSetting;
    }
}
