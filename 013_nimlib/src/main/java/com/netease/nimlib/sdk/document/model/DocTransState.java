/*
 * Maps transcoding progress states to numeric codes 1 to 5 and back, from preparing through
 * completed or failed.
 */
package com.netease.nimlib.sdk.document.model;

/**
 * 文档转码状态
 */
public enum DocTransState {

    /**
     * 文档准备转码
     */
    Preparing(1),

    /**
     * 文档转码中
     */
    Ongoing(2),

    /**
     * 文档转码超时
     */
    Timeout(3),

    /**
     * 文档转码完成
     */
    Completed(4),

    /**
     * 文档转码失败
     */
    Failed(5);

    private int value;

    DocTransState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code outside 1 to 5, for example 0, is reported as Failed rather than null.
     */
    public static DocTransState typeOfValue(int value) {
        DocTransState[] states = DocTransState.values();
        for (DocTransState state : states) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return Failed;
    }
}
