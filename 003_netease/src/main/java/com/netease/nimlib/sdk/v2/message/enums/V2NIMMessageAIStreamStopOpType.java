/*
 * Holds the one stop operation, code 1, and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * What stopping an AI stream does to the message.
 */
public enum V2NIMMessageAIStreamStopOpType {
    V2NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE(1);

    private final int value;

    V2NIMMessageAIStreamStopOpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only code 1 matches; any other code returns null, so callers must check.
     */
    public static V2NIMMessageAIStreamStopOpType typeOfValue(int value) {
        for (V2NIMMessageAIStreamStopOpType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
