/*
 * Holds the one stream state, code 0, and maps codes back to it.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Streaming state of a message.
 */
public enum V2NIMMessageStreamStatus {
    V2NIM_MESSAGE_STREAM_STATUS_NONE(0);

    private final int value;

    V2NIMMessageStreamStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Every code, known or not, yields NONE, since the fallback is the only constant.
     */
    public static V2NIMMessageStreamStatus typeOfValue(int value) {
        for (V2NIMMessageStreamStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_MESSAGE_STREAM_STATUS_NONE;
    }
}
