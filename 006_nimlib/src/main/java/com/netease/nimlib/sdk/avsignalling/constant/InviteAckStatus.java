/*
 * Maps an invitation answer to its integer code, 1 for reject and 2 for accept.
 */
package com.netease.nimlib.sdk.avsignalling.constant;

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

    public final int getValue() {
        return this.value;
    }

}
