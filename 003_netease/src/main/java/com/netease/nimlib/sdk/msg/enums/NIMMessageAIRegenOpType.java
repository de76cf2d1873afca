package com.netease.nimlib.sdk.msg.enums;

/**
 * How an AI reply is regenerated (the V2 API's V2NIMMessageAIRegenOpType).
 */
public enum NIMMessageAIRegenOpType {
    NIM_MESSAGE_AI_REGEN_OP_UPDATE(1);

    private final int value;

    NIMMessageAIRegenOpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
