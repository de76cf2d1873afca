/*
 * Delivers proxy notifications to every registered V2NIMPassthroughListener. notifyProxyNotify
 * logs the payload and drops a null one; otherwise it posts a Runnable through CallbackPoster that
 * passes the same object to each listener in the static set.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughListener;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;

import java.util.concurrent.CopyOnWriteArraySet;

public class PassthroughNotificationCenter {


    private static final CopyOnWriteArraySet<V2NIMPassthroughListener> passthroughListeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMPassthroughListener listener) {
        return passthroughListeners.add(listener);
    }

    public static boolean removeListener(V2NIMPassthroughListener listener) {
        return passthroughListeners.remove(listener);
    }


    public static void notifyProxyNotify(V2NIMProxyNotify proxyNotify) {
        // Logging comes before the null check, so a null notification is still recorded in the log
        // even though no listener is called.
        NimLog.info("V2NIMPassthroughNotificationCenter", "onProxyNotify, proxyNotify: " + proxyNotify);
        if (proxyNotify == null) {
            return;
        }
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMPassthroughListener listener : passthroughListeners) {
                    listener.onProxyNotify(proxyNotify);
                }
            }
        });
    }

}
