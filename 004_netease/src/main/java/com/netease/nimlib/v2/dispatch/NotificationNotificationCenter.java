/*
 * Turns a V1 custom notification into a one-element list of V2 notifications and hands it, through
 * CallbackPoster, to the listeners in a static set that every caller shares. The set is
 * copy-on-write, so the delivery loop walks a snapshot and listeners can be added or removed from
 * other threads while it runs.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.notification.CustomNotificationImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands a custom notification received to the V2 notification service's listeners, in its V2 form.
 */
public class NotificationNotificationCenter {

    private static final CopyOnWriteArraySet<V2NIMNotificationListener> notificationListeners = new CopyOnWriteArraySet<>();

    /**
     * False for a null listener or one already in the set, so null is never stored and a listener
     * is called once per notification however often it is added.
     */
    public static boolean addListener(V2NIMNotificationListener listener) {
        return listener != null && notificationListeners.add(listener);
    }

    public static boolean removeListener(V2NIMNotificationListener listener) {
        return notificationListeners.remove(listener);
    }

    /**
     * The receiver comes from the caller, not from the notification; sender, time and content are
     * copied, and the session type is mapped to a conversation type.
     */
    public static void notifyReceiveCustomNotification(CustomNotification notification, String receiverId) {
        CustomNotificationImpl customNotification = new CustomNotificationImpl();
        customNotification.setSenderId(notification.getFromAccount());
        customNotification.setReceiverId(receiverId);
        customNotification.setConversationType(V2NIMConversationIdUtil.conversationType(notification.getSessionType()));
        customNotification.setTimestamp(notification.getTime());
        customNotification.setContent(notification.getContent());
        // Final so the posted Runnable can capture it; every listener is handed this same list.
        final List<V2NIMCustomNotification> customNotifications = Collections.singletonList(customNotification);
        NimLog.info("V2NIMNotificationNotificationCenter", "onReceiveCustomNotifications, customNotifications: " + customNotifications);
        // The listeners are called from the task given to CallbackPoster, not from this method.
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMNotificationListener listener : notificationListeners) {
                    listener.onReceiveCustomNotifications(customNotifications);
                }
            }
        });
    }
}
