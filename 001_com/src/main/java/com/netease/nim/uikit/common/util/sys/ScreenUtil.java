/*
 * Turns dp into whole pixels by the system density, rounding to nearest: 10 dp at density 2.75
 * gives 28.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

/**
 * Sizes on this screen.
 */
public class ScreenUtil {
    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
