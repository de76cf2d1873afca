package com.netease.nimlib.notification;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.user.UserInfoDBHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The status-bar notifications of received messages. While the SDK options hold a
 * StatusBarNotificationConfig, a message from another account is shown with those not yet
 * cleared: the latest of each session, and the count of all; clear takes them away.
 */
public final class NotificationHelper {

    private static StatusBarNotifier notifier;

    private static final Map<String, IMMessageImpl> pending = new LinkedHashMap<>();

    private static int count;

    private NotificationHelper() {
    }

    public static synchronized void notifyMessage(IMMessageImpl message) {
        if (NimConfig.getOptions().statusBarNotificationConfig == null
                || message.getFromAccount() == null || message.getFromAccount().equals(NimConfig.getAccount())) {
            return;
        }
        if (notifier == null) {
            notifier = new StatusBarNotifier();
        }
        pending.remove(message.getSessionType() + "|" + message.getSessionId());
        pending.put(message.getSessionType() + "|" + message.getSessionId(), message);
        count++;
        NimUserInfoImpl sender = UserInfoDBHelper.queryUserInfo(message.getFromAccount());
        notifier.showNotification(message, new LinkedHashMap<>(pending), sender == null ? null : sender.getName(), count, false);
    }

    public static synchronized void clear(NotificationType type) {
        pending.clear();
        count = 0;
        if (notifier != null) {
            notifier.clearNotifications();
        }
    }
}
