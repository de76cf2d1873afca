/*
 * Maps the reasons a login was kicked out to their codes and always resolves a code to some
 * constant.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatKickOutReason {

    /**
     * 未知原因
     */
    UNKNOWN(-1),

    /**
     * 被同端踢掉
     */
    KICK_BY_SAME_PLATFORM(1),

    /**
     * 服务器踢掉(多端互斥)
     */
    KICK_BY_SERVER(2),

    /**
     * 被其他端踢掉(多端互踢)
     */
    KICK_BY_OTHER_PLATFORM(3);

    private int value;

    QChatKickOutReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Falls back to UNKNOWN instead of null, so both -1 and an unmatched code such as 0 or 4 come
     * out as UNKNOWN.
     */
    public static QChatKickOutReason typeOfValue(int value) {
        for (QChatKickOutReason qChatKickOutReason : values()) {
            if (qChatKickOutReason.getValue() == value) {
                return qChatKickOutReason;
            }
        }
        return UNKNOWN;
    }
}
