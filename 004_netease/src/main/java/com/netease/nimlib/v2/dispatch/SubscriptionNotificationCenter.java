/*
 * Passes changes in user online status to each registered V2NIMSubscribeListener by posting a
 * Runnable through CallbackPoster. Listeners are held in a static CopyOnWriteArraySet.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SubscriptionNotificationCenter {


    private static final CopyOnWriteArraySet<V2NIMSubscribeListener> subscribeListeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMSubscribeListener listener) {
        return subscribeListeners.add(listener);
    }

    public static boolean removeListener(V2NIMSubscribeListener listener) {
        return subscribeListeners.remove(listener);
    }
    public static void notifyUserStatusChanged(List<V2NIMUserStatus> userStatusChangedList) {
        // The list is logged before the null or empty check, so even dropped calls leave a log
        // line. A non-empty list reaches every listener as the same object.
        NimLog.info("V2NIMSubscriptionNotificationCenter", "onUserStatusChanged, userStatusList: " + userStatusChangedList);
        if (userStatusChangedList == null || userStatusChangedList.isEmpty()) {
            return;
        }
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMSubscribeListener listener : subscribeListeners) {
                    listener.onUserStatusChanged(userStatusChangedList);
                }
            }
        });
    }
}
