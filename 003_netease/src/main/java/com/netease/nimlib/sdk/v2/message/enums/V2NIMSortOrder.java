/*
 * Pairs DESC with code 0 and ASC with code 1 and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Sort order of results.
 */
public enum V2NIMSortOrder {
    V2NIM_SORT_ORDER_DESC(0),
    V2NIM_SORT_ORDER_ASC(1);

    private final int value;

    V2NIMSortOrder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes other than 0 and 1 return null.
     */
    public static V2NIMSortOrder typeOfValue(int value) {
        for (V2NIMSortOrder type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
