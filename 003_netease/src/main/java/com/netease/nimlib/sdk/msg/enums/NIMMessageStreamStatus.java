package com.netease.nimlib.sdk.msg.enums;

/**
 * The stream state of a streamed message in the V1 message model, with the values of the AI
 * stream states it follows.
 */
public enum NIMMessageStreamStatus {
    NIM_MESSAGE_STREAM_STATUS_NONE(0),
    NIM_MESSAGE_STREAM_STATUS_PLACEHOLDER(1),
    NIM_MESSAGE_STREAM_STATUS_STREAMING(2);

    private final int value;

    NIMMessageStreamStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NIMMessageStreamStatus typeOfValue(int value) {
        for (NIMMessageStreamStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NIM_MESSAGE_STREAM_STATUS_NONE;
    }
}
