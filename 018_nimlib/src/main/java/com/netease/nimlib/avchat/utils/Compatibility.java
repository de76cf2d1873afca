/*
 * Reports whether the device's Android API level is at least the given level.
 */
package com.netease.nimlib.avchat.utils;

import android.os.Build;

/**
 * sdk版本兼容性检测
 */

public class Compatibility {

    public static boolean isCompatible(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

}
