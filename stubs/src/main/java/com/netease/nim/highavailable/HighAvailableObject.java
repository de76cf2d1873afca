/*
 * Stand-in for the Java side of the high-availability native library (high_available_android),
 * which is not in this build: loading the library fails, so no object is made and the SDK's own
 * fallbacks (plain HTTP, its own DNS) do the work.
 */
package com.netease.nim.highavailable;

import com.netease.nimlib.log.NimLog;

public class HighAvailableObject {

    private static volatile boolean loaded;

    private static volatile HighAvailableTrackerCallback tracker;

    public static synchronized void loadLibrary() {
        if (loaded) {
            return;
        }
        try {
            System.loadLibrary("high_available_android");
            loaded = true;
        } catch (Throwable e) {
            NimLog.w("HighAvailableObject", "high-availability library not loaded: " + e);
        }
    }

    public static boolean isLoadLibSuccess() {
        return loaded;
    }

    /**
     * The library would report its HTTP requests here; without it none are made.
     */
    public static void nativeSetHavHttpRequestTracker(HighAvailableTrackerCallback callback) {
        tracker = callback;
    }

    private final HighAvailableTool tool;

    protected HighAvailableObject(HighAvailableTool tool) {
        this.tool = tool;
    }

    public HighAvailableTool getHighAvailableTool() {
        return tool;
    }
}
