package com.netease.nimlib.sdk.qchat.enums;

/**
 * Order of roles in a query: by priority (smaller first) or by creation time.
 */
public enum QChatRoleSortEnum {
    Priority(0),
    CreateTime(1);

    private final int value;

    QChatRoleSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for an unknown code.
     */
    public static QChatRoleSortEnum typeOfValue(int value) {
        for (QChatRoleSortEnum type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
