package com.netease.nrtc.utility;

import android.content.Context;

import com.netease.yunxin.base.trace.Trace;

/**
 * The engine's crash catch, which the compat config turns on: a crash is written to the engine's
 * trace before it goes on to the handler there was.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler installed;

    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static synchronized void setEnabled(Context context, boolean enabled) {
        if (enabled && installed == null) {
            installed = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(installed);
        } else if (!enabled && installed != null) {
            if (Thread.getDefaultUncaughtExceptionHandler() == installed) {
                Thread.setDefaultUncaughtExceptionHandler(installed.previous);
            }
            installed = null;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Trace.e("CrashHandler", "crash in " + thread.getName() + ": " + android.util.Log.getStackTraceString(e));
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
