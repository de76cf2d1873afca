package com.netease.nimlib.sdk;

/**
 * How messages show in the status bar, set in SDKOptions.statusBarNotificationConfig.
 */
public class StatusBarNotificationConfig implements java.io.Serializable {

    /**
     * The status bar icon of a notification, or 0 for the app's.
     */
    public int notificationSmallIconId;
}
