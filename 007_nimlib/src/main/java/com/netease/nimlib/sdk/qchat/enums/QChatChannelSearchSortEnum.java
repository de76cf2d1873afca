/*
 * Names the two sort orders for channel search results, by reorder weight (0) or by creation time
 * (1), and maps codes back to them.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatChannelSearchSortEnum {
    /**
     * 按频道权重 reorderWeight 排序，reorderWeight 值越大的靠前
     */
    ReorderWeight(0),

    /**
     * 按频道创建时间 createTime 排序，createTime 值越小的靠前
     */
    CreateTime(1);

    private final int value;

    QChatChannelSearchSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order; codes outside 0..1 give null instead of a default
     * order.
     */
    public static QChatChannelSearchSortEnum typeOfValue(int value) {
        for (QChatChannelSearchSortEnum searchSortEnum : values()) {
            if (searchSortEnum.getValue() == value) {
                return searchSortEnum;
            }
        }
        return null;
    }
}
