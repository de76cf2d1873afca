/*
 * Holds the one sync level, code 0, and maps codes back to it.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * How much data a login syncs.
 */
public enum V2NIMDataSyncLevel {
    V2NIM_DATA_SYNC_TYPE_LEVEL_FULL(0);

    private final int value;

    V2NIMDataSyncLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Falls back to FULL instead of null, so any code, such as 7, yields FULL.
     */
    public static V2NIMDataSyncLevel typeOfValue(int value) {
        for (V2NIMDataSyncLevel type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_DATA_SYNC_TYPE_LEVEL_FULL;
    }
}
