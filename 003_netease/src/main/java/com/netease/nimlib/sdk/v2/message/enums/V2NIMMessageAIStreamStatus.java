/*
 * Pairs each streaming state of an AI reply with a code from 0 to 2 and maps codes back.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Streaming state of an AI reply.
 */
public enum V2NIMMessageAIStreamStatus {
    V2NIM_MESSAGE_AI_STREAM_STATUS_NONE(0),
    V2NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER(1),
    V2NIM_MESSAGE_AI_STREAM_STATUS_STREAMING(2);

    private final int value;

    V2NIMMessageAIStreamStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes outside 0 to 2, such as 3, fall back to NONE, so the result is never null.
     */
    public static V2NIMMessageAIStreamStatus typeOfValue(int value) {
        for (V2NIMMessageAIStreamStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_MESSAGE_AI_STREAM_STATUS_NONE;
    }
}
