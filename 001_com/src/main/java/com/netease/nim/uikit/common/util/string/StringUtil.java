package com.netease.nim.uikit.common.util.string;

/**
 * Text forms of values.
 */
public class StringUtil {
    /**
     * A share from 0 to 1 as a percentage: 0.5 gives "50%".
     */
    public static String getPercentString(float percent) {
        return Math.round(percent * 100) + "%";
    }
}
