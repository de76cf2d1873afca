/*
 * Pairs the two query directions with codes 0 (DESC) and 1 (ASC) and maps codes back.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Direction of a query in time.
 */
public enum V2NIMQueryDirection {
    V2NIM_QUERY_DIRECTION_DESC(0),
    V2NIM_QUERY_DIRECTION_ASC(1);

    private final int value;

    V2NIMQueryDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1 returns null, so callers must check.
     */
    public static V2NIMQueryDirection typeOfValue(int value) {
        for (V2NIMQueryDirection type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
