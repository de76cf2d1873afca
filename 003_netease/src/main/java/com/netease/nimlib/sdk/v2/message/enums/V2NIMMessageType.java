/*
 * Pairs each message type with its int code and maps codes back; the codes skip 8 and 9 and jump
 * from 12 to 100.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Message type; the values are those of MsgTypeEnum, which the code converts through.
 */
public enum V2NIMMessageType {
    V2NIM_MESSAGE_TYPE_INVALID(-1),
    V2NIM_MESSAGE_TYPE_TEXT(0),
    V2NIM_MESSAGE_TYPE_IMAGE(1),
    V2NIM_MESSAGE_TYPE_AUDIO(2),
    V2NIM_MESSAGE_TYPE_VIDEO(3),
    V2NIM_MESSAGE_TYPE_LOCATION(4),
    V2NIM_MESSAGE_TYPE_NOTIFICATION(5),
    V2NIM_MESSAGE_TYPE_FILE(6),
    V2NIM_MESSAGE_TYPE_AVCHAT(7),
    V2NIM_MESSAGE_TYPE_TIPS(10),
    V2NIM_MESSAGE_TYPE_ROBOT(11),
    V2NIM_MESSAGE_TYPE_CALL(12),
    V2NIM_MESSAGE_TYPE_CUSTOM(100);

    private final int value;

    V2NIMMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Falls back to INVALID (code -1) for unknown codes, so typeOfValue(8) gives INVALID while
     * typeOfValue(100) gives CUSTOM; the result is never null.
     */
    public static V2NIMMessageType typeOfValue(int value) {
        for (V2NIMMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_MESSAGE_TYPE_INVALID;
    }
}
