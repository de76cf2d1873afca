/*
 * Names the server search scopes, square 1 and personal 2, plus an undefined entry at -1.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatSearchServerTypeEnum {
    undefined(-1),
    /**
     * 广场
     */
    Square(1),
    /**
     * 个人
     */
    Personal(2);

    private final int value;

    QChatSearchServerTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Never returns null: any unmatched code, like 0 or 3, becomes undefined, the same as -1.
     */
    public static QChatSearchServerTypeEnum typeOfValue(int value) {
        for (QChatSearchServerTypeEnum searchSortEnum : values()) {
            if (searchSortEnum.getValue() == value) {
                return searchSortEnum;
            }
        }
        return undefined;
    }
}
