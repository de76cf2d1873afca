/*
 * Holds the one sort order for message search, creation time with code 1, and maps codes back to
 * it.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatMessageSearchSortEnum {
    /**
     * 按创建时间 createTime 排序，createTime 值小的靠前, 目前只支持创建时间排序
     */
    CreateTime(1);

    private final int value;

    QChatMessageSearchSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 1 matches; 0, which the channel and server sort enums use for reorder weight, returns
     * null here.
     */
    public static QChatMessageSearchSortEnum typeOfValue(int value) {
        for (QChatMessageSearchSortEnum searchSortEnum : values()) {
            if (searchSortEnum.getValue() == value) {
                return searchSortEnum;
            }
        }
        return null;
    }
}
