/*
 * Maps call-type codes to enum constants; typeOfValue scans values() and returns UNKNOWN (-1) for
 * any code with no match, so 3 yields UNKNOWN rather than null.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音视频通话类型
 */
public enum AVChatType {
    UNKNOWN(-1),
    AUDIO(1),
    VIDEO(2);

    private int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AVChatType typeOfValue(int value) {
        for (AVChatType e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
