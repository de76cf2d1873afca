/*
 * Maps the integer call-record status codes 0 to 3 to enum constants and back; stateOfValue scans
 * values() in order and falls back to Success for any unmatched code, so 7 gives Success.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 通话记录状态
 */
public enum AVChatRecordState {
    Success(0),
    Missed(1),
    Rejected(2),
    Canceled(3);

    private int value;

    AVChatRecordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AVChatRecordState stateOfValue(int value) {
        for (AVChatRecordState state : values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return Success;
    }
}
