/*
 * Null-tolerant array checks: a null array contains nothing and counts as empty.
 */
package com.netease.yunxin.base.utils;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Linear scan that stops at the first match.
     */
    public static boolean contains(int[] array, int value) {
        if (array != null) {
            for (int v : array) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
