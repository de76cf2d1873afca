package com.netease.nimlib.net.nos.lbs;

/**
 * How long an upload waits for an LBS refresh that is under way before it goes on without it.
 */
public final class LbsTimings {

    private LbsTimings() {
    }

    public static long getDefaultMaxWaitMillis() {
        return 5000L;
    }
}
