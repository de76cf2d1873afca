package com.netease.nimlib.sdk.msg.enums;

/**
 * What stopping an AI stream does to the message (the V2 API's V2NIMMessageAIStreamStopOpType).
 */
public enum NIMMessageAIStreamStopOpType {
    NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE(1);

    private final int value;

    NIMMessageAIStreamStopOpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
