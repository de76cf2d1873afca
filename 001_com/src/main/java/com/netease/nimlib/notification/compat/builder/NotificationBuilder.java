package com.netease.nimlib.notification.compat.builder;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The builder of the SDK's status-bar notifications, posted on the given channel.
 */
public class NotificationBuilder extends NotificationCompat.Builder {

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }
}
