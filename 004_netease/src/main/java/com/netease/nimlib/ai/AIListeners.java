/*
 * A static registry: add and remove change one shared set, and notifyAIModelCall posts one task
 * that hands the reply to every listener in it.
 */
package com.netease.nimlib.ai;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.sdk.ai.NIMAIListener;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The V1 AI service's listeners; a model call's reply is posted to each on the main thread.
 */
public final class AIListeners {

    /**
     * Copy-on-write, so adding a listener twice keeps one entry, and a change made during a post
     * does not disturb the loop in progress.
     */
    private static final CopyOnWriteArraySet<NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    private AIListeners() {
    }

    public static void add(NIMAIListener listener) {
        listeners.add(listener);
    }

    public static void remove(NIMAIListener listener) {
        listeners.remove(listener);
    }

    static void notifyAIModelCall(final NIMAIModelCallResult result) {
        CallbackPoster.post(() -> {
            // The set is read when the posted task runs, not when it is posted, so a listener
            // added in between also gets this reply.
            for (NIMAIListener listener : listeners) {
                listener.onProxyAIModelCall(result);
            }
        });
    }
}
