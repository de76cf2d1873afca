package com.netease.nimlib.util;

/**
 * The clock the SDK stamps its records with, and the callback a timed event reports to.
 */
public final class TimeUtils {

    /**
     * Told the result of a timed event.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
