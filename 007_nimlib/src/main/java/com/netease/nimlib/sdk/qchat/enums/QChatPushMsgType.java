package com.netease.nimlib.sdk.qchat.enums;

/**
 * Which messages are pushed: all of them, only high-level ones (mentions and the like), or none.
 * INHERIT leaves the choice to the level above (the server for a channel).
 */
public enum QChatPushMsgType {
    ALL(1),
    HIGH_LEVEL(2),
    NONE(3),
    INHERIT(4);

    private final int value;

    QChatPushMsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for an unknown code.
     */
    public static QChatPushMsgType typeOfValue(int value) {
        for (QChatPushMsgType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
