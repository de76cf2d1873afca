/*
 * Checks whether the caller runs on Android's main thread by comparing loopers.
 */
package com.netease.nimlib.coexist.sdk.util;

import android.os.Looper;

/**
 * Thread helpers.
 */
public final class NIMUtil {

    private NIMUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
