package com.netease.nimlib.rts.util;

import android.os.Build;

/**
 * Sdk版本验证类
 */
public class SdkVersionChecker {
    /**
     * 版本是否满足要求
     * @return true 大于等于  false 小于
     */
    public static boolean isSdkVersionAtLeast(int targetApiLevel) {
        // The check is inclusive: an equal API level counts as met.
        if (Build.VERSION.SDK_INT >= targetApiLevel) {
            return true;
        }
        return false;
    }
}
