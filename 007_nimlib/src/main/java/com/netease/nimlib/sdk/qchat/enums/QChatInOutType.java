/*
 * Marks an entry as coming in (1) or going out (2), with typeOfValue turning a code back into its
 * constant, or into null when it matches neither.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 进出类型
 */
public enum QChatInOutType {
    /**
     * 进入
     */
    IN(1),
    /**
     * 离开
     */
    OUT(2);

    private final int value;

    QChatInOutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QChatInOutType typeOfValue(int value) {
        for (QChatInOutType inOutType : values()) {
            if (inOutType.getValue() == value) {
                return inOutType;
            }
        }
        return null;
    }
}
