/*
 * Hands out Android Handlers of three kinds: one cached main-thread Handler, fresh main-thread
 * Handlers on request, and Handlers bound to named background HandlerThreads. Those threads are
 * created lazily and kept in a map keyed by name. getHandler looks up or starts the thread for a
 * name and wraps its Looper in a new Handler on each call, so callers using the same name share
 * one thread. quitThread stops that thread and drops it from the map, so a later request starts a
 * new one.
 */
package com.netease.nimlib.threading;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 1、单例
 * 2、主线程handler
 * 3、普通线程handler
 */

public final class HandlerProvider {

    private final HashMap<String, HandlerThread> threadMap = new HashMap<>();
    private static Handler mainHandler;
    private static HandlerProvider instance;

    private HandlerThread getOrCreateThread(String name) {
        synchronized (threadMap) {
            HandlerThread thread = threadMap.get(name);
            // HandlerThread.getLooper returns null once the thread is no longer alive, so a dead
            // entry is replaced rather than handed out.
            if (thread != null && thread.getLooper() == null) {
                threadMap.remove(name);
                thread = null;
            }
            if (thread == null) {
                thread = new HandlerThread(threadName(name));
                thread.start();
                threadMap.put(name, thread);
            }
            return thread;
        }
    }

    private static String threadName(String name) {
        // A null or empty name is labelled DEFAULT only in the thread name; the map key stays the
        // raw name.
        return "NIM-HT-" + (TextUtils.isEmpty(name) ? "DEFAULT" : name);
    }

    private HandlerProvider() {
    }

    public static synchronized HandlerProvider getInstance() {
        if (instance == null) {
            instance = new HandlerProvider();
        }
        return instance;
    }

    public final Handler getDefaultHandler() {
        return getHandler("DEFAULT");
    }

    public final Handler getMiscHandler() {
        return getHandler("MISC");
    }

    public final void quitThread(String name) {
        synchronized (threadMap) {
            // The entry is removed before quitting, so the next getHandler call with this name
            // starts a fresh thread.
            HandlerThread ht = threadMap.remove(name);
            if (ht == null) {
                return;
            }
            final Looper looper = ht.getLooper();
            if (looper == null) {
                return;
            }
            try {
                looper.quit();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public final Handler getHandler(String name) {
        return new Handler(getOrCreateThread(name).getLooper());
    }

    public static Handler getMainHandler(Context context) {
        // Built on the first call and reused afterwards; the context only matters on that first
        // call.
        if (mainHandler == null) {
            if (context != null) {
                mainHandler = new Handler(context.getMainLooper());
            } else {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    public static Handler newMainHandler(Context context) {
        if (context != null) {
            return new Handler(context.getMainLooper());
        } else {
            return new Handler(Looper.getMainLooper());
        }
    }
}
