/*
 * Enumerates the states an invite or apply record can be in, coded 0 through 6 from the initial
 * state to expiry, and maps codes back to states.
 */
package com.netease.nimlib.sdk.qchat.enums;

// 邀请申请记录状态
public enum QChatInviteApplyRecordStatus {
    /**
     * 初始状态
     */
    INITIAL(0),

    /**
     * 接受
     */
    ACCEPT(1),

    /**
     * 拒绝
     */
    REJECT(2),

    /**
     * 被其它人接受
     */
    ACCEPT_BY_OTHER(3),

    /**
     * 被其它人拒绝
     */
    REJECT_BY_OTHER(4),

    /**
     * 服务器加群方式为自由通行
     */
    AUTO_JOIN(5),

    /**
     * 记录过期
     */
    EXPIRED(6);

    /**
     * Code for the state; the constants use each value from 0 to 6 exactly once.
     */
    private int value;

    QChatInviteApplyRecordStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns the first match from a linear scan; 7 or a negative code gives null.
     */
    public static QChatInviteApplyRecordStatus typeOfValue(int value) {
        for (QChatInviteApplyRecordStatus qChatInviteApplyRecordStatus : values()) {
            if (qChatInviteApplyRecordStatus.getValue() == value) {
                return qChatInviteApplyRecordStatus;
            }
        }
        return null;
    }
}
