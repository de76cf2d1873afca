/*
 * Keeps one static set of AI listeners and relays model-call results to them. Each notify method
 * logs the result, then posts one task through CallbackPoster. That task loops over every
 * registered listener and passes the same result object to each one.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

import java.util.concurrent.CopyOnWriteArraySet;

public class AINotificationCenter {

    /**
     * A copy-on-write set, so the loop in a posted task reads a snapshot as of when the task runs.
     * Listeners may register or unregister mid-dispatch, and an equal listener is stored only
     * once.
     */
    private final static CopyOnWriteArraySet<V2NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Returns false when an equal listener is already present.
     */
    public static boolean addListener(V2NIMAIListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMAIListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyAIModelCall(final V2NIMAIModelCallResult result) {
        NimLog.info("V2NIMAINotificationCenter", "onProxyAIModelCall, result: " + result);
        CallbackPoster.post(() -> {
            for (V2NIMAIListener listener : listeners) {
                listener.onProxyAIModelCall(result);
            }
        });
    }

    public static void notifyAIModelStreamCall(final V2NIMAIModelStreamCallResult result) {
        // Stream results are logged at verbose level, while single calls use info.
        NimLog.verbose("V2NIMAINotificationCenter", "onProxyAIModelStreamCall, result: " + result);
        CallbackPoster.post(() -> {
            for (V2NIMAIListener listener : listeners) {
                listener.onProxyAIModelStreamCall(result);
            }
        });
    }

}
