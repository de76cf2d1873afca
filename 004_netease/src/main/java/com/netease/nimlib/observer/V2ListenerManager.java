package com.netease.nimlib.observer;

import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners the app added to the V2 user service.
 */
public final class V2ListenerManager {

    private static final Set<V2NIMUserListener> listeners = new CopyOnWriteArraySet<>();

    private V2ListenerManager() {
    }

    public static void add(V2NIMUserListener listener) {
        listeners.add(listener);
    }

    public static void remove(V2NIMUserListener listener) {
        listeners.remove(listener);
    }
}
