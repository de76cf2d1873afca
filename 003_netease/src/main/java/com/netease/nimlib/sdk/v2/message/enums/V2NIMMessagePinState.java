/*
 * Gives a pin state an int code and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Pin state of a message.
 */
public enum V2NIMMessagePinState {
;

    private final int value;

    V2NIMMessagePinState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * With no constants declared, values() is empty and every code returns null.
     */
    public static V2NIMMessagePinState typeOfValue(int value) {
        for (V2NIMMessagePinState type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
