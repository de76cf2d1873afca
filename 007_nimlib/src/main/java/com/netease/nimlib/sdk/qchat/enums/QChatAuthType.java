/*
 * Pairs the default and dynamic authentication types with the codes 0 and 1.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * QChat 认证类型
 * <p>
 * 目前只有默认和动态
 * <p>
 */
public enum QChatAuthType {
    /**
     * 默认
     */
    DEFAULT(0),

    /**
     * 动态
     */
    DYNAMIC(1);

    private int value;

    QChatAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan over values(); an unknown code such as 2 falls through the loop and yields null.
     */
    public static QChatAuthType typeOfValue(int value) {
        for (QChatAuthType qChatAuthType : values()) {
            if (qChatAuthType.getValue() == value) {
                return qChatAuthType;
            }
        }

        return null;
    }
}
