package com.netease.nimlib.notification;

/**
 * The kinds of status-bar notification the SDK posts: the tag each is posted and cancelled under,
 * and the request code of the pending intent that opens the app from it.
 */
public enum NotificationType {

    MESSAGE("nim_message", 0);

    private final String tag;

    private final int requestCode;

    NotificationType(String tag, int requestCode) {
        this.tag = tag;
        this.requestCode = requestCode;
    }

    public String getTag() {
        return tag;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
