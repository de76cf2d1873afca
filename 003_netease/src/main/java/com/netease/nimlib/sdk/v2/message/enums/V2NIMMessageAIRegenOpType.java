/*
 * Holds the one regeneration operation, code 1, and maps codes back to it.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * How an AI reply is regenerated.
 */
public enum V2NIMMessageAIRegenOpType {
    V2NIM_MESSAGE_AI_REGEN_OP_UPDATE(1);

    private final int value;

    V2NIMMessageAIRegenOpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only code 1 matches; any other code, such as 0, returns null.
     */
    public static V2NIMMessageAIRegenOpType typeOfValue(int value) {
        for (V2NIMMessageAIRegenOpType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
