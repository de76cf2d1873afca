/*
 * Tags a list as white (1) or black (2) and converts between the tag and its integer code.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatChannelBlackWhiteType {

    /**
     * 白名单
     */
    WHITE(1),

    /**
     * 黑名单
     */
    BLACK(2);

    private final int value;

    QChatChannelBlackWhiteType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Any code other than 1 or 2, including 0, gives null rather than a default.
     */
    public static QChatChannelBlackWhiteType typeOfValue(int value) {
        for (QChatChannelBlackWhiteType qChatChannelBlackWhiteType : values()) {
            if (qChatChannelBlackWhiteType.getValue() == value) {
                return qChatChannelBlackWhiteType;
            }
        }
        return null;
    }
}
