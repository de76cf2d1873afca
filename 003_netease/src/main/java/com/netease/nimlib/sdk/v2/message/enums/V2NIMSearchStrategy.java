/*
 * Pairs the two match strategies, SQL_LIKE with code 0 and FTS with code 1, and maps codes back.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * How a local message search matches.
 */
public enum V2NIMSearchStrategy {
    V2NIM_SEARCH_STRATEGY_SQL_LIKE(0),
    V2NIM_SEARCH_STRATEGY_FTS(1);

    private final int value;

    V2NIMSearchStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any other code, such as 2, returns null.
     */
    public static V2NIMSearchStrategy typeOfValue(int value) {
        for (V2NIMSearchStrategy type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
