/*
 * Gives a revoke kind an int code and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Who revoked a message, and in which conversation.
 */
public enum V2NIMMessageRevokeType {
;

    private final int value;

    V2NIMMessageRevokeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * No constants are declared, so values() is empty and any code yields null.
     */
    public static V2NIMMessageRevokeType typeOfValue(int value) {
        for (V2NIMMessageRevokeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
