package com.netease.nimlib.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The activity a message notification opens.
 */
final class NotificationComponents {

    private NotificationComponents() {
    }

    /**
     * The status-bar config's entrance activity, else the app's launcher activity (null if it has
     * none).
     */
    static ComponentName getEntranceComponent() {
        Context context = NimConfig.getContext();
        StatusBarNotificationConfig config = NimConfig.getOptions().statusBarNotificationConfig;
        if (config != null && config.notificationEntrance != null) {
            return new ComponentName(context, config.notificationEntrance);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.getComponent();
    }
}
