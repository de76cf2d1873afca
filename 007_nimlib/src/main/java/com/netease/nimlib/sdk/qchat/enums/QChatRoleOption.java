/*
 * Represents a role's setting for one permission, allow 1, deny -1 or inherit 0, and resolves a
 * constant either from its code or from its exact name.
 */
package com.netease.nimlib.sdk.qchat.enums;

import android.text.TextUtils;

/**
 * QChat 获取某个角色权限后的状态
 * <p>
 * 同意，禁止，继承，只有这三种
 * <p>
 */
public enum QChatRoleOption {

    /**
     * Allow 允许
     */
    ALLOW(1),

    /**
     * Deny 禁止
     */
    DENY(-1),

    /**
     * Inherit 继承
     */
    INHERIT(0);

    private int value;

    QChatRoleOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched codes such as 2 return null, not INHERIT.
     */
    public static QChatRoleOption typeOfValue(int value) {
        for (QChatRoleOption qChatRoleOption : values()) {
            if (qChatRoleOption.getValue() == value) {
                return qChatRoleOption;
            }
        }

        return null;
    }

    /**
     * Compares with the constant name, so only "ALLOW", "DENY" or "INHERIT" in that exact case
     * match; "allow" or a null name returns null.
     */
    public static QChatRoleOption typeOfName(String name) {
        for (QChatRoleOption qChatRoleOption : values()) {
            if (TextUtils.equals(qChatRoleOption.name(), name)) {
                return qChatRoleOption;
            }
        }

        return null;
    }
}
