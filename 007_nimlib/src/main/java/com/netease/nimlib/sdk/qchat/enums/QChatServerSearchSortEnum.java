/*
 * Lists the sort orders for server search results, by reorder weight 0, creation time 1 or total
 * member count 2, and maps codes back to them.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatServerSearchSortEnum {
    /**
     * 按服务器权重 reorderWeight 排序，reorderWeight 值越大的靠前
     */
    ReorderWeight(0),

    /**
     * 按服务器创建时间 createTime 排序，createTime 值越小的靠前
     */
    CreateTime(1),

    /**
     * 按服务器总人数 totalMember 排序，totalMember 值越大的靠前
     */
    TotalMember(2);

    private final int value;

    QChatServerSearchSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for codes outside 0..2, so callers need their own default order.
     */
    public static QChatServerSearchSortEnum typeOfValue(int value) {
        for (QChatServerSearchSortEnum searchSortEnum : values()) {
            if (searchSortEnum.getValue() == value) {
                return searchSortEnum;
            }
        }
        return null;
    }
}
