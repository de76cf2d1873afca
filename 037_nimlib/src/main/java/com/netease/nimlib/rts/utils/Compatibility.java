/*
 * Reports whether the running Android API level is at least the given level.
 */
package com.netease.nimlib.rts.utils;

import android.os.Build;

public class Compatibility {

    public static boolean isCompatible(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
