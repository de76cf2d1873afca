/*
 * Static bit set: addFlags ORs bits in, so flags are only ever added, never cleared.
 */
package com.netease.nimlib;

public class SdkFlags {

    private static int flags = 0;

    public static boolean isFlagOneSet() {
        return (SdkFlags.flags & 1) != 0;
    }

    public static boolean isFlagTwoSet() {
        return (SdkFlags.flags & 2) != 0;
    }

    public static void addFlags(int mask) {
        SdkFlags.flags |= mask;
    }
}
