/*
 * Stand-in for the Java side of the high-availability native library (high_available_android),
 * which is not in this build: loading the library fails, so no object is made and the SDK's own
 * fallbacks (plain HTTP, its own DNS) do the work.
 */
package com.netease.nim.highavailable;

import android.content.Context;

import com.netease.nimlib.log.NimLog;

public class HighAvailableObject {

    private static volatile boolean loaded;

    private static volatile HighAvailableTrackerCallback tracker;

    public static synchronized void loadLibrary() {
        if (loaded) {
            return;
        }
        // The host's runtime adapter loads it (HighAvailableSetup's: the SDK's LibraryLoader).
        loaded = HighAvailableRuntime.loadLibrary();
        if (!loaded) {
            NimLog.w("HighAvailableObject", "high-availability library not loaded");
        }
    }

    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /**
     * The library's start: its native side is what would run it, so without the library this
     * fails as a native call does.
     */
    public static void startHighAvailableEnvironment(HighAvailableEnvironmentSettings settings, HighAvailableLogCallback logCallback,
                                                     HighAvailableVoidCallback callback, HighAvailableExceptionCallback exceptionCallback) {
        throw new UnsatisfiedLinkError("high_available_android not loaded");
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

    /**
     * With no native object behind it, its tracker drops what it is given.
     */
    public HighAvailableTracker getHighAvailableTracker() {
        return new HighAvailableTracker(0, 0);
    }

    private final HighAvailableNetworkCommunicator communicator = new HighAvailableNetworkCommunicator();

    public HighAvailableNetworkCommunicator getHighAvailableNetworkCommunicator() {
        return communicator;
    }
}
