/*
 * Recording outcome enum in which each constant carries the int code used to convert to and from
 * raw values.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 录制状态
 */
public enum AVChatRecordState {

    /**
     * 录制成功
     */
    Success(0),

    /**
     * 录制失败
     */
    Missed(1),

    /**
     * 录制拒绝
     */
    Rejected(2),

    /**
     * 录制取消
     */
    Canceled(3);


    private int value;

    private AVChatRecordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    /**
     * Scans values() in order for a matching code; an unmatched code such as 7 falls back to
     * Success rather than null.
     */
    public static AVChatRecordState stateOfValue(int value) {
        for (AVChatRecordState state : values()) {
            if (state.getValue() == value) {
                return state;
            }
        }

        return Success;
    }
}
