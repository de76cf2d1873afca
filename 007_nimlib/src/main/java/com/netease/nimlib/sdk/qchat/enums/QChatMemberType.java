/*
 * Distinguishes a normal member (0) from the owner (1) and converts a code back to its type.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 成员类型
 */
public enum QChatMemberType {

    /**
     * 普通成员
     */
    Normal(0),

    /**
     * 群主
     */
    Owner(1);

    private final int value;

    QChatMemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Any other code, for example 2, returns null.
     */
    public static QChatMemberType typeOfValue(int value) {
        for (QChatMemberType qChatMemberType : values()) {
            if (qChatMemberType.getValue() == value) {
                return qChatMemberType;
            }
        }
        return null;
    }
}
