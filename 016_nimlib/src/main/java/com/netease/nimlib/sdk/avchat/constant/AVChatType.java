/*
 * Call media type enum with int codes, where -1 marks an unknown type.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音视频类型
 */
public enum AVChatType {

    /**
     * 未知
     */
    UNKNOWN(-1),

    /**
     *  音频
     */
    AUDIO(1),

    /**
     *  视频
     */
    VIDEO(2);

    private int value;

    private AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() for a matching code; unrecognised input, such as 0, yields UNKNOWN instead of
     * null.
     */
    public static AVChatType typeOfValue(int value) {
        for (AVChatType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
