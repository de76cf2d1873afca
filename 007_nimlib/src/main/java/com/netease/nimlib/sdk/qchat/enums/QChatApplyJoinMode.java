/*
 * Maps the join-approval modes to the integer codes 0 and 1 and back; typeOfValue scans the
 * constants in order and returns null for any other code, so callers must check the result.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatApplyJoinMode {
    /**
     * 无需同意
     */
    AGREE_NEED_NOT(0),
    /**
     * 需要同意
     */
    AGREE_NEED(1);

    private final int value;

    QChatApplyJoinMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static QChatApplyJoinMode typeOfValue(int value) {
        for (QChatApplyJoinMode qChatApplyJoinMode : values()) {
            if (qChatApplyJoinMode.getValue() == value) {
                return qChatApplyJoinMode;
            }
        }
        return null;
    }
}
