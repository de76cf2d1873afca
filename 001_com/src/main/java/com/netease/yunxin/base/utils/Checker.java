/*
 * Throws unchecked exceptions when a value is null or a condition fails, and turns call results
 * into traced success flags. checkNotNull returns its argument, so a check can sit inside an
 * assignment.
 */
package com.netease.yunxin.base.utils;

import com.netease.yunxin.base.trace.Trace;

/**
 * Argument and state checks.
 */
public final class Checker {

    private Checker() {
    }

    public static <T> T checkNotNull(T value) {
        return checkNotNull(value, "value is null");
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkArgument(boolean condition) {
        checkArgument(condition, "illegal argument");
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            // Thrown whatever the JVM's -ea setting, unlike an assert statement.
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * Traces a call's result code (0 is success) and says whether it succeeded.
     */
    public static boolean traceFuncState(int result, String tag, String func) {
        // Any nonzero code, negative or positive, is failure and is traced at error level with its
        // value.
        if (result == 0) {
            Trace.i(tag, func + " done");
            return true;
        }
        Trace.e(tag, func + " failed: " + result);
        return false;
    }

    /**
     * The same for a call that answers success or failure.
     */
    public static boolean traceFuncState(boolean result, String tag, String func) {
        // false maps to -1, so the error trace reads "failed: -1".
        return traceFuncState(result ? 0 : -1, tag, func);
    }
}
