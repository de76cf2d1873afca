/*
 * The static i, w and e helpers all go through log(), which passes priority, tag, message and
 * throwable to the installed subclass's print(). Setting null with setLog goes back to logcat.
 */
package com.netease.vcloud.video;

import android.util.Log;

/**
 * The capture library's log: lines go to the installed log, logcat until one is set.
 */
public abstract class AbstractLog {

    private static AbstractLog instance;

    protected abstract void print(int priority, String tag, String message, Throwable tr);

    public static synchronized void setLog(AbstractLog log) {
        instance = log;
    }

    private static void log(int priority, String tag, String message, Throwable tr) {
        AbstractLog log;
        synchronized (AbstractLog.class) {
            // The instance is read under the class lock, but print runs outside it, so a slow log
            // does not hold up setLog or other callers.
            log = instance;
        }
        if (log != null) {
            log.print(priority, tag, message, tr);
        } else {
            // On logcat the stack trace follows the message after a newline, as one entry.
            Log.println(priority, tag, tr == null ? message : message + '\n' + Log.getStackTraceString(tr));
        }
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, String message, Throwable tr) {
        log(Log.ERROR, tag, message, tr);
    }
}
