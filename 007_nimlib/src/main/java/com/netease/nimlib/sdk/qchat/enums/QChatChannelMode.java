/*
 * Holds the public (0) and private (1) modes chosen when a channel is created, with a reverse
 * lookup by code.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 创建频道时填的模式
 */
public enum QChatChannelMode {
    /**
     * 公开
     */
    PUBLIC(0),

    /**
     * 私密
     */
    PRIVATE(1);

    private final int value;

    QChatChannelMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unmatched codes return null, so a caller reading a stored mode must handle that case.
     */
    public static QChatChannelMode typeOfValue(int value) {
        for (QChatChannelMode qChatChannelMode : values()) {
            if (qChatChannelMode.getValue() == value) {
                return qChatChannelMode;
            }
        }
        return null;
    }
}
