package com.netease.nimlib.sdk;

/**
 * How messages show in the status bar, set in SDKOptions.statusBarNotificationConfig.
 */
public class StatusBarNotificationConfig implements java.io.Serializable {
}
