package com.netease.nimlib.sdk.msg.enums;

/**
 * The stream state of an AI reply in the V1 message model, with the values of
 * V2NIMMessageAIStreamStatus.
 */
public enum NIMMessageAIStreamStatus {
    NIM_MESSAGE_AI_STREAM_STATUS_NONE(0),
    NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER(1),
    NIM_MESSAGE_AI_STREAM_STATUS_STREAMING(2);

    private final int value;

    NIMMessageAIStreamStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NIMMessageAIStreamStatus typeOfValue(int value) {
        for (NIMMessageAIStreamStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NIM_MESSAGE_AI_STREAM_STATUS_NONE;
    }
}
