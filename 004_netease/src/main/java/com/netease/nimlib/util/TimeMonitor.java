package com.netease.nimlib.util;

import android.os.SystemClock;

/**
 * Measures how long a piece of work takes and tells a callback when it took longer than a
 * threshold (milliseconds).
 */
public final class TimeMonitor {

    public interface Callback {
        void onOverTime(long cost);
    }

    private TimeMonitor() {
    }

    public static long currentTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Tells the callback the time since startTime when it exceeds the threshold.
     */
    public static void checkCost(long startTime, long threshold, Callback callback) {
        long cost = currentTime() - startTime;
        if (cost > threshold && callback != null) {
            callback.onOverTime(cost);
        }
    }

    /**
     * The runnable, timed from the moment it is wrapped (so the wait in a queue counts) to the end
     * of its run.
     */
    public static Runnable wrap(final Runnable runnable, final long threshold, final Callback callback) {
        final long startTime = currentTime();
        return new Runnable() {
            @Override
            public void run() {
                runnable.run();
                checkCost(startTime, threshold, callback);
            }
        };
    }
}
