/*
 * Names network quality levels as ints, where a higher number means worse quality.
 */
package com.netease.rtc.sdk;

public class RtcEvent {
    public static class NetworkQuality {
        public static final int EXCELLENT = 0;
        public static final int GOOD = 1;
        public static final int POOR = 2;
        public static final int BAD  = 3;
    }
}
