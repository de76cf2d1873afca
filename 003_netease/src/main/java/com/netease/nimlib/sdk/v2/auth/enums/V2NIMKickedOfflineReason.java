/*
 * Gives a kick-out reason an int code through getValue and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * Why the server logged this client out.
 */
public enum V2NIMKickedOfflineReason {
;

    private final int value;

    V2NIMKickedOfflineReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * No constants are declared, so values() is empty and every code yields null.
     */
    public static V2NIMKickedOfflineReason typeOfValue(int value) {
        for (V2NIMKickedOfflineReason type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
