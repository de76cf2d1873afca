package com.netease.nimlib.util;

/**
 * The clock the SDK stamps its records with.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
