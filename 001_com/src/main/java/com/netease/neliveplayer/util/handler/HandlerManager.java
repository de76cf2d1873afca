/*
 * Hands out one Handler per name, starting a HandlerThread for it on the first request and
 * returning the same handler afterwards. getHandler's lock guards the map.
 */
package com.netease.neliveplayer.util.handler;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's background threads by name: each name gets one thread, made on first use.
 */
public final class HandlerManager {

    private static final HandlerManager INSTANCE = new HandlerManager();

    private final Map<String, Handler> handlers = new HashMap<>();

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    private HandlerManager() {
    }

    public synchronized Handler getHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            // getLooper waits until the started thread has its looper, so the handler is bound to
            // that thread.
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
