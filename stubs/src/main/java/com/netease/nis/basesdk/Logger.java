/*
 * Stand-in for the quick-login SDK's base library logger (not served): it writes to logcat.
 */
package com.netease.nis.basesdk;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
