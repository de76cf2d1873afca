package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * How an offline receiver is told of a custom notification: a push at all, the sender's nick in
 * it, and a count in the unread badge.
 */
public class CustomNotificationConfig implements Serializable {

    public boolean enablePush = true;

    public boolean enablePushNick;

    public boolean enableUnreadCount = true;
}
