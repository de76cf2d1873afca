package com.netease.nimlib.highavailable;

/**
 * Whether the high-availability object's HTTP request tracker is registered (its reports go to
 * ReportManager).
 */
public final class HighAvailableTrackerState {

    private static volatile boolean httpTrackerRegistered;

    private HighAvailableTrackerState() {
    }

    public static void setHttpTrackerRegistered(boolean registered) {
        httpTrackerRegistered = registered;
    }
}
