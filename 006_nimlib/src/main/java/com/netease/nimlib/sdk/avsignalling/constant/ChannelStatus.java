/*
 * Maps a channel's status to its integer protocol code, 0 for normal and 1 for invalid.
 */
package com.netease.nimlib.sdk.avsignalling.constant;

public enum ChannelStatus {
    /**
     * 正常
     */
    NORMAL(0),

    /**
     * 已失效
     */
    INVALID(1);

    private int value;

    ChannelStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Scans the constants in order. Any unmatched code falls back to NORMAL, e.g. retrieve(5)
     * returns NORMAL rather than failing.
     */
    public static ChannelStatus retrieve(int value) {
        ChannelStatus[] types = values();
        ChannelStatus[] types2 = types;
        int length = types.length;
        for (int i = 0; i < length; i++) {
            ChannelStatus type = types2[i];
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }
}
