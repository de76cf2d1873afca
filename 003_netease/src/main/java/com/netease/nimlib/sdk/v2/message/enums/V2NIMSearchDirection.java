/*
 * Pairs the two search directions with codes 0 (BACKWARD) and 1 (FORWARD) and maps codes back.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Direction of a message search in time.
 */
public enum V2NIMSearchDirection {
    V2NIM_SEARCH_DIRECTION_BACKWARD(0),
    V2NIM_SEARCH_DIRECTION_FORWARD(1);

    private final int value;

    V2NIMSearchDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes other than 0 and 1, such as 2, return null rather than a default.
     */
    public static V2NIMSearchDirection typeOfValue(int value) {
        for (V2NIMSearchDirection type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
