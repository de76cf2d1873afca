package com.netease.nimlib.sdk;

import android.app.Activity;

/**
 * How messages show in the status bar, set in SDKOptions.statusBarNotificationConfig.
 */
public class StatusBarNotificationConfig implements java.io.Serializable {

    /**
     * The status bar icon of a notification, or 0 for the app's.
     */
    public int notificationSmallIconId;

    /**
     * The activity a notification opens, or null for the app's launcher activity.
     */
    public Class<? extends Activity> notificationEntrance;

    /**
     * How notifications of several messages fold; null is ALL.
     */
    public NotificationFoldStyle notificationFoldStyle;

    public boolean ring = true;

    public boolean vibrate = true;

    /**
     * A sound's URI in place of the default sound, or null.
     */
    public String notificationSound;

    public int notificationColor;

    /**
     * The notification light: its colour (-1: unset) and its on and off times in milliseconds.
     */
    public int ledARGB = -1;

    public int ledOnMs = -1;

    public int ledOffMs = -1;

    /**
     * Whether notifications show neither sender nor content.
     */
    public boolean hideContent;

    public boolean titleOnlyShowAppName;

    /**
     * The title of a team message's notification when the team has no name.
     */
    public String customTitleWhenTeamNameEmpty;
}
