/*
 * Maps integer AI status codes to enum constants and back.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * AI 呼叫状态
 */
public enum NIMMessageAIStatus {
    NIM_MESSAGE_AI_STATUS_UNKNOW(0), // 未知
    NIM_MESSAGE_AI_STATUS_AT(1), // 呼叫 AI 状态
    NIM_MESSAGE_AI_STATUS_RESPONSE(2); // AI 响应状态

    private int value;

    private NIMMessageAIStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant in turn for a matching value; any unmatched integer, such as 7, falls
     * back to NIM_MESSAGE_AI_STATUS_UNKNOW, so this method never returns null.
     */
    public static NIMMessageAIStatus typeOfValue(int value) {
        for (NIMMessageAIStatus type : NIMMessageAIStatus.values()) {
            if (type.value == value) {
                return type;
            }
        }

        return NIM_MESSAGE_AI_STATUS_UNKNOW;
    }
}
