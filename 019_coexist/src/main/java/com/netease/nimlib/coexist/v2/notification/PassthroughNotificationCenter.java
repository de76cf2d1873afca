/*
 * Forwards each proxy notification to every registered passthrough listener. It logs on the
 * caller's thread, then posts the loop through CallbackDispatcher.
 */
package com.netease.nimlib.coexist.v2.notification;

import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughListener;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;

import java.util.concurrent.CopyOnWriteArraySet;

public class PassthroughNotificationCenter {

    /**
     * Copy-on-write set, so delivery loops see a snapshot and duplicate adds return false.
     */
    private static final CopyOnWriteArraySet<V2NIMPassthroughListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMPassthroughListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMPassthroughListener listener) {
        return listeners.remove(listener);
    }


    public static void notifyProxyNotify(final V2NIMProxyNotify proxyNotify) {
        NimLog.d("V2NIMPassthroughNotificationCenter", "onProxyNotify, proxyNotify: " + proxyNotify);
        // The notification is logged even when it is null, then dropped without reaching any
        // listener.
        if (proxyNotify == null) {
            return;
        }
        CallbackDispatcher.post(() -> {
            for (V2NIMPassthroughListener listener : listeners) {
                listener.onProxyNotify(proxyNotify);
            }
        });
    }
}
