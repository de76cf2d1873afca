/*
 * Separates the built-in everyone role (1) from custom roles (2) and maps a code back to its type,
 * giving null for any code that matches neither.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatRoleType {
    /**
     * everyone 角色
     */
    EVERYONE(1),

    /**
     * 自定义角色
     */
    CUSTOM(2);

    private int value;

    QChatRoleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static QChatRoleType typeOfValue(int value) {
        for (QChatRoleType qChatRoleType : values()) {
            if (qChatRoleType.getValue() == value) {
                return qChatRoleType;
            }
        }
        return null;
    }
}
