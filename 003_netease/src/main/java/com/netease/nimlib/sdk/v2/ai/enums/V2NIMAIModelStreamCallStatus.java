/*
 * Converts the stream state of an AI model call to and from its integer code.
 */
package com.netease.nimlib.sdk.v2.ai.enums;

/**
 * Stream state of an AI model call.
 */
public enum V2NIMAIModelStreamCallStatus {
    V2NIM_AI_MODEL_STREAM_CALL_STATUS_NONE(0);

    private final int value;

    V2NIMAIModelStreamCallStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMAIModelStreamCallStatus typeOfValue(int value) {
        for (V2NIMAIModelStreamCallStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Any code without a constant, e.g. 3, maps to NONE (0), so the lookup never returns null.
        return V2NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;
    }
}
