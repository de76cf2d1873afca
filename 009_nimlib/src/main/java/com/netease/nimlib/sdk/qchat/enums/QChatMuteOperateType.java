package com.netease.nimlib.sdk.qchat.enums;

/**
 * Whether a mute operation mutes members or lifts their mute.
 */
public enum QChatMuteOperateType {
    MUTE(1),
    UNMUTE(2);

    private final int value;

    QChatMuteOperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for an unknown code.
     */
    public static QChatMuteOperateType typeOfValue(int value) {
        for (QChatMuteOperateType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
