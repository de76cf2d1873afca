package com.netease.nimlib.sdk;

/**
 * How the status bar folds the notifications of several messages: all in one (ALL), one per
 * message (EXPAND) or one per session (CONTACT).
 */
public enum NotificationFoldStyle {
    ALL,
    EXPAND,
    CONTACT
}
