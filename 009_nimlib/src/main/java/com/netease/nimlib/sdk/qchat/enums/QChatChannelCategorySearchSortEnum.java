package com.netease.nimlib.sdk.qchat.enums;

/**
 * Order of channel categories in a page query: by weight or by creation time.
 */
public enum QChatChannelCategorySearchSortEnum {
    ReorderWeight(0),
    CreateTime(1);

    private final int value;

    QChatChannelCategorySearchSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for an unknown code.
     */
    public static QChatChannelCategorySearchSortEnum typeOfValue(int value) {
        for (QChatChannelCategorySearchSortEnum type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
