/*
 * Keeps a process-wide set of AI listeners and passes each proxied AI model call result to all of
 * them, whether the result arrives whole or streamed. Each notify method logs on the caller's
 * thread first. It then hands one loop over the set to CallbackDispatcher.post, so delivery
 * happens wherever that dispatcher runs it.
 */
package com.netease.nimlib.coexist.v2.notification;

import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

import java.util.concurrent.CopyOnWriteArraySet;

public class AINotificationCenter {

    /**
     * Copy-on-write set: adding a listener that is already present does nothing and returns false.
     * Each loop walks a snapshot, so adding or removing listeners during a delivery does not
     * affect that delivery.
     */
    private static final CopyOnWriteArraySet<V2NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMAIListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMAIListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyAIModelCall(final V2NIMAIModelCallResult result) {
        NimLog.d("V2NIMAINotificationCenter", "onProxyAIModelCall, result: " + result);
        CallbackDispatcher.post(() -> {
            for (V2NIMAIListener listener : listeners) {
                listener.onProxyAIModelCall(result);
            }
        });
    }

    public static void notifyAIModelStreamCall(final V2NIMAIModelStreamCallResult result) {
        // Logs at verbose level, unlike the whole-call path, which logs at debug level.
        NimLog.verbose("V2NIMAINotificationCenter", "onProxyAIModelStreamCall, result: " + result);
        CallbackDispatcher.post(() -> {
            for (V2NIMAIListener listener : listeners) {
                listener.onProxyAIModelStreamCall(result);
            }
        });
    }

}
