package com.netease.nimlib.coexist.thread.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.Executor;

/**
 * A named thread with its own looper that runs the tasks given to it in order, once started.
 */
public class NamedHandlerThread extends HandlerThread implements Executor {

    public static final int DEFAULT_PRIORITY = Process.THREAD_PRIORITY_DEFAULT;

    private Handler handler;

    public NamedHandlerThread(String name, int priority, boolean daemon) {
        super(name, priority);
        setDaemon(daemon);
    }

    @Override
    public synchronized void execute(Runnable command) {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(command);
    }
}
