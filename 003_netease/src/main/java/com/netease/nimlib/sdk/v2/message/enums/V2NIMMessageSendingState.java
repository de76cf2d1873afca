/*
 * Pairs each sending state of a message with a code from 0 to 3 and maps codes back.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Sending state of a message.
 */
public enum V2NIMMessageSendingState {
    V2NIM_MESSAGE_SENDING_STATE_UNKNOWN(0),
    V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED(1),
    V2NIM_MESSAGE_SENDING_STATE_FAILED(2),
    V2NIM_MESSAGE_SENDING_STATE_SENDING(3);

    private final int value;

    V2NIMMessageSendingState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to UNKNOWN, code 0: typeOfValue(2) gives FAILED and typeOfValue(9)
     * gives UNKNOWN.
     */
    public static V2NIMMessageSendingState typeOfValue(int value) {
        for (V2NIMMessageSendingState type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
    }
}
