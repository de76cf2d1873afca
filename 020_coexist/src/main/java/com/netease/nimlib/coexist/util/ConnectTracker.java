/*
 * Stamps when the latest connect began, using the monotonic elapsed-realtime clock.
 */
package com.netease.nimlib.coexist.util;

import android.os.SystemClock;

/**
 * When the last connect started.
 */
public final class ConnectTracker {

    /**
     * Volatile, so a write from one thread is visible to others.
     */
    private static volatile long connectStartTime;

    private ConnectTracker() {
    }

    public static void onConnectStart() {
        connectStartTime = SystemClock.elapsedRealtime();
    }
}
