package com.netease.nimlib.mixpush;

import android.content.Intent;

import com.netease.nimlib.NimConfig;

/**
 * Where a tapped push notification leads: the app's launcher page.
 */
public final class MixPushHelper {

    private MixPushHelper() {
    }

    /**
     * The launcher page's class name, or null when the app has none.
     */
    public static String getNotificationTarget() {
        Intent launch = NimConfig.getContext().getPackageManager().getLaunchIntentForPackage(NimConfig.getContext().getPackageName());
        return launch == null || launch.getComponent() == null ? null : launch.getComponent().getClassName();
    }
}
