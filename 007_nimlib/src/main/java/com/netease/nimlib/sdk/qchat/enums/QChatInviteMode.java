/*
 * Holds whether an invitation needs the invitee's consent, coded 0 for needed and 1 for not
 * needed; these codes are the reverse of the ones in QChatApplyJoinMode.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatInviteMode {

    /**
     * 需要同意
     */
    AGREE_NEED(0),

    /**
     * 无需同意
     */
    AGREE_NEED_NOT(1);

    private final int value;

    QChatInviteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unknown codes give null.
     */
    public static QChatInviteMode typeOfValue(int value) {
        for (QChatInviteMode qChatInviteMode : values()) {
            if (qChatInviteMode.getValue() == value) {
                return qChatInviteMode;
            }
        }
        return null;
    }
}
