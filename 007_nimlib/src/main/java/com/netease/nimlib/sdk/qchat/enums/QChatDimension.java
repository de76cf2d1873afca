/*
 * Identifies which level a setting applies to, channel 1, server 2 or channel category 3, and
 * converts codes back to constants.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * QChat 维度
 * <p>
 * 服务器，频道，分组分为三个维度
 * <p>
 */
public enum QChatDimension {

    /**
     * 频道
     */
    CHANNEL(1),

    /**
     * 服务器
     */
    SERVER(2),

    /**
     * 分组
     */
    CHANNEL_CATEGORY(3);

    private int value;

    QChatDimension(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A code of 0 or 4 matches none of the three and returns null.
     */
    public static QChatDimension typeOfValue(int value) {
        for (QChatDimension qChatDimension : values()) {
            if (qChatDimension.getValue() == value) {
                return qChatDimension;
            }
        }

        return null;
    }
}
