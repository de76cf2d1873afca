package com.netease.nimlib.sdk.qchat.enums;

/**
 * How far a mute reaches: the channel only, or the whole server.
 */
public enum QChatMuteLevel {
    CHANNEL(1),
    SERVER(2);

    private final int value;

    QChatMuteLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for an unknown code.
     */
    public static QChatMuteLevel typeOfValue(int value) {
        for (QChatMuteLevel type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
