package com.netease.nimlib.sdk.qchat.enums;

/**
 * Who gets the system notification of a mute: nobody, the muted members, or everyone in the channel.
 */
public enum QChatMuteNotifyScope {
    NONE(0),
    MUTED_MEMBERS(1),
    ALL(2);

    private final int value;

    QChatMuteNotifyScope(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for an unknown code.
     */
    public static QChatMuteNotifyScope typeOfValue(int value) {
        for (QChatMuteNotifyScope type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
