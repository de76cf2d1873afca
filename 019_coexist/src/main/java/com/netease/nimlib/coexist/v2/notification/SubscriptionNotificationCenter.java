/*
 * Delivers batches of user status changes to subscription listeners. It logs the full list first,
 * then posts one listener loop through CallbackDispatcher.
 */
package com.netease.nimlib.coexist.v2.notification;

import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SubscriptionNotificationCenter {

    /**
     * Copy-on-write set: delivery iterates a snapshot, and duplicate adds return false.
     */
    private static final CopyOnWriteArraySet<V2NIMSubscribeListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMSubscribeListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMSubscribeListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyUserStatusChanged(final List<V2NIMUserStatus> userStatusList) {
        NimLog.d("V2NIMSubscriptionNotificationCenter", "onUserStatusChanged, userStatusList: " + userStatusList);
        // Null and empty lists are still logged above but never reach listeners, so every callback
        // carries at least one status.
        if (userStatusList == null || userStatusList.isEmpty()) {
            return;
        }

        CallbackDispatcher.post(() -> {
            for (V2NIMSubscribeListener listener : listeners) {
                listener.onUserStatusChanged(userStatusList);
            }
        });
    }

}
