/*
 * Lazily builds one shared set of three background threads, each with a Handler on its looper, so
 * engine code can post work without owning threads. getInstance creates the set under the class
 * lock. shutdown quits all three and drops the instance, so the next getInstance starts new
 * threads with new handlers.
 */
package com.netease.nrtc.utility;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The engine's shared background threads: a general one, one for monitors and one for network
 * work. They start on first use and end with {@link #shutdown()}.
 */
public final class HandlerHub {

    private static HandlerHub instance;

    /**
     * Field initializers run in order, so each thread is started before the Handler below asks for
     * its looper.
     */
    private final HandlerThread thread = start("nrtc_hub");
    private final HandlerThread monitorThread = start("nrtc_monitor");
    private final HandlerThread workThread = start("nrtc_work");
    private final Handler handler = new Handler(thread.getLooper());
    private final Handler monitorHandler = new Handler(monitorThread.getLooper());
    private final Handler workHandler = new Handler(workThread.getLooper());

    private static HandlerThread start(String name) {
        HandlerThread t = new HandlerThread(name);
        t.start();
        return t;
    }

    public static synchronized HandlerHub getInstance() {
        if (instance == null) {
            instance = new HandlerHub();
        }
        return instance;
    }

    public static synchronized void shutdown() {
        if (instance != null) {
            // quitSafely lets messages that are already due run first. A Handler obtained before
            // shutdown then posts to a quit looper, and those posts fail.
            instance.thread.quitSafely();
            instance.monitorThread.quitSafely();
            instance.workThread.quitSafely();
            instance = null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public Handler getMonitorHandler() {
        return monitorHandler;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }
}
