package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

/**
 * The account's settings that the SDK keeps between sessions: whether the mobile client's pushes
 * stop while a desktop client is online, and the push no-disturb setting.
 */
public final class MigrationPrefs {

    private static final String KEY_PUSH_MOBILE_ON_DESKTOP_DISABLED = "push_mobile_on_desktop_disabled";

    private MigrationPrefs() {
    }

    private static SharedPreferences preferences() {
        return NimConfig.getContext().getSharedPreferences("nim_settings_" + NimConfig.getAccount(), Context.MODE_PRIVATE);
    }

    public static boolean isPushMobileOnDesktopDisabled() {
        return preferences().getBoolean(KEY_PUSH_MOBILE_ON_DESKTOP_DISABLED, false);
    }

    /**
     * The no-disturb setting, or null while none has been set.
     */
    public static PushNoDisturbSetting getDndSettings() {
        PushNoDisturbSetting setting = SettingsManager.getNoDisturbSetting();
        return setting.exists() ? setting : null;
    }
}
