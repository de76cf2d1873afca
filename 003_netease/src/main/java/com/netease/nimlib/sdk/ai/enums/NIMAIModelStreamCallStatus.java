/*
 * Maps an AI stream-call status to and from its int value. Only the NONE status, value 0, is
 * defined here.
 */
package com.netease.nimlib.sdk.ai.enums;

/**
 * Stream state of an AI model call (the V2 API's V2NIMAIModelStreamCallStatus).
 */
public enum NIMAIModelStreamCallStatus {
    NIM_AI_MODEL_STREAM_CALL_STATUS_NONE(0);

    private final int value;

    NIMAIModelStreamCallStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown number, for example 7, gives NONE rather than null.
     */
    public static NIMAIModelStreamCallStatus typeOfValue(int value) {
        for (NIMAIModelStreamCallStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;
    }
}
