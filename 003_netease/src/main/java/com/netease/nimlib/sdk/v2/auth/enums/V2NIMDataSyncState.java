/*
 * Pairs each stage of a data sync with a code from 1 to 3 and maps codes back.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * State of a data sync after login.
 */
public enum V2NIMDataSyncState {
    V2NIM_DATA_SYNC_STATE_WAITING(1),
    V2NIM_DATA_SYNC_STATE_SYNCING(2),
    V2NIM_DATA_SYNC_STATE_COMPLETED(3);

    private final int value;

    V2NIMDataSyncState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * No constant has code 0, so typeOfValue(0) returns null, as does any code above 3.
     */
    public static V2NIMDataSyncState typeOfValue(int value) {
        for (V2NIMDataSyncState type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
