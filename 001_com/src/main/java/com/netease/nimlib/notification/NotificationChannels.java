/*
 * Creates four message channels on Android 8.0 and later and hands out their ids. A notification
 * picks its sound and vibration by picking a channel.
 */
package com.netease.nimlib.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The channels of message notifications (Android 8.0 and later let the channel decide sound and
 * vibration): one that rings and vibrates, one that only rings, one that only vibrates, one
 * silent.
 */
final class NotificationChannels {

    private static final String DEFAULT = "nim_message_default";

    private static final String RING = "nim_message_ring";

    private static final String VIBRATE = "nim_message_vibrate";

    private static final String SILENT = "nim_message_silent";

    private NotificationChannels() {
    }

    static void initChannels(Context context) {
        // Channels don't exist before API 26, so nothing is created there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once a channel exists, the platform keeps its sound, vibration and importance, and a
        // later call with the same id only updates its name. Changing these flags for existing
        // installs therefore needs a new id.
        manager.createNotificationChannel(channel(DEFAULT, "新消息", true, true));
        manager.createNotificationChannel(channel(RING, "新消息（铃声）", true, false));
        manager.createNotificationChannel(channel(VIBRATE, "新消息（振动）", false, true));
        manager.createNotificationChannel(channel(SILENT, "新消息（静音）", false, false));
    }

    private static NotificationChannel channel(String id, String name, boolean ring, boolean vibrate) {
        NotificationChannel channel = new NotificationChannel(id, name,
                ring || vibrate ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
        if (!ring) {
            channel.setSound(null, null);
        }
        channel.enableVibration(vibrate);
        return channel;
    }

    /**
     * The context is not used. On Android 8.0 and later these ids only work after initChannels has
     * run, because the platform drops notifications posted to unknown channels.
     */
    static String getDefaultChannelId(Context context) {
        return DEFAULT;
    }

    static String getRingChannelId(Context context) {
        return RING;
    }

    static String getVibrateChannelId(Context context) {
        return VIBRATE;
    }

    static String getSilentChannelId(Context context) {
        return SILENT;
    }
}
