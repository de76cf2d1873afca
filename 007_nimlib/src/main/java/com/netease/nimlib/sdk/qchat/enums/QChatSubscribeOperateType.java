/*
 * Encodes subscribing (1) and unsubscribing (2) and converts a code back into the operation.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 订阅操作类型
 * 订阅
 * 退订
 */
public enum QChatSubscribeOperateType {
    SUB(1),
    UN_SUB(2);

    private int value;

    QChatSubscribeOperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan in declaration order; codes other than 1 and 2, such as 0, return null.
     */
    public static QChatSubscribeOperateType typeOfValue(int value) {
        for (QChatSubscribeOperateType qChatSubscribeOperateType : values()) {
            if (qChatSubscribeOperateType.getValue() == value) {
                return qChatSubscribeOperateType;
            }
        }

        return null;
    }
}
