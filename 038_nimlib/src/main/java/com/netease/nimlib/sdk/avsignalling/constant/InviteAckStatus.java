/*
 * Ack outcome codes: REJECT is 1 and ACCEPT is 2. Unlike the other enums here, it has no lookup
 * from code to constant.
 */
package com.netease.nimlib.sdk.avsignalling.constant;

/**
 * 邀请Ack状态
 */
public enum InviteAckStatus {

    /**
     * 拒绝
     */
    REJECT(1),

    /**
     * 接受
     */
    ACCEPT(2);

    private int value;

    InviteAckStatus(int value) {
        this.value = value;
    }

    /**
     * 获取值
     *
     * @return int
     */
    public int getValue() {
        return value;
    }
}
