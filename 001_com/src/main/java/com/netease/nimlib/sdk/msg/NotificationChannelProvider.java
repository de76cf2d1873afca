package com.netease.nimlib.sdk.msg;

/**
 * The app's notification channels, set in SDKOptions.notificationChannelProvider.
 */
public interface NotificationChannelProvider {
}
