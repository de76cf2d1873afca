/*
 * Classifies invite and apply records by how they arose, applying, inviting, being invited,
 * generating an invite code or joining by one, using codes 1 to 5.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatInviteApplyRecordType {
    /**
     * 申请加群
     */
    APPLY(1),

    /**
     * 邀请好友加群
     */
    INVITE(2),

    /**
     * 被邀请加群
     */
    BE_INVITED(3),

    /**
     * 生成邀请码
     */
    GENERATE_INVITE_CODE(4),

    /**
     * 通过邀请码入群
     */
    JOIN_BY_INVITE_CODE(5);

    private int value;

    QChatInviteApplyRecordType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * No constant uses 0, so a zero code returns null just as any code above 5 does.
     */
    public static QChatInviteApplyRecordType typeOfValue(int value) {
        for (QChatInviteApplyRecordType qChatInviteApplyRecordType : values()) {
            if (qChatInviteApplyRecordType.getValue() == value) {
                return qChatInviteApplyRecordType;
            }
        }
        return null;
    }
}
