/*
 * Compares the device's SDK level with named Android releases, and guesses from build properties
 * whether it is an emulator. Each check reads Build fields afresh, with no caching.
 */
package com.netease.yunxin.base.utils;

import android.os.Build;

/**
 * Which Android release the app runs on.
 */
public final class Compatibility {

    private Compatibility() {
    }

    /**
     * Each check is >=, so a device at API 28 answers true from here through runningOnPieOrHigher.
     */
    public static boolean runningOnGingerBreadOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean runningOnJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean runningOnJellyBeanMR1OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean runningOnJellyBeanMR2OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean runningOnLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean runningOnMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean runningOnNougatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean runningOnOreoOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean runningOnPieOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True for either of the two emulator hardware names or a fingerprint starting with "generic";
     * any other build counts as a real device.
     */
    public static boolean runningOnEmulator() {
        return Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.FINGERPRINT.startsWith("generic");
    }
}
