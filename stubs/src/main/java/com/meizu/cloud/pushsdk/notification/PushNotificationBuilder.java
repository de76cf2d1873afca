package com.meizu.cloud.pushsdk.notification;

/**
 * Stand-in for the Meizu push SDK (not served): how a pushed notification shows; its status bar icon.
 */
public class PushNotificationBuilder {

    private int statusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }

    public int getmStatusbarIcon() {
        return statusbarIcon;
    }
}
