/*
 * Pairs each kind of synced data with a code from 1 to 3; typeOfValue turns a code back into its
 * constant.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * Which data a sync brings.
 */
public enum V2NIMDataSyncType {
    V2NIM_DATA_SYNC_MAIN(1),
    V2NIM_DATA_SYNC_TEAM_MEMBER(2),
    V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER(3);

    private final int value;

    V2NIMDataSyncType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a code it does not know, such as 0.
     */
    public static V2NIMDataSyncType typeOfValue(int value) {
        for (V2NIMDataSyncType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
