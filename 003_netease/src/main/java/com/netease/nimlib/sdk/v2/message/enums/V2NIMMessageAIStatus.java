/*
 * Pairs a message's AI relation with code 0 or 1 and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * A message's relation to an AI user.
 */
public enum V2NIMMessageAIStatus {
    V2NIM_MESSAGE_AI_STATUS_UNKNOWN(0),
    V2NIM_MESSAGE_AI_STATUS_AT(1);

    private final int value;

    V2NIMMessageAIStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to UNKNOWN, the code-0 constant, so typeOfValue(4) gives UNKNOWN and
     * never null.
     */
    public static V2NIMMessageAIStatus typeOfValue(int value) {
        for (V2NIMMessageAIStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_MESSAGE_AI_STATUS_UNKNOWN;
    }
}
