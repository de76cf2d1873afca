/*
 * Pairs the two keyword combinations, OR with code 0 and ADD with code 1, and maps codes back.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * How several search keywords combine.
 */
public enum V2NIMSearchKeywordMathType {
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR(0),
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD(1);

    private final int value;

    V2NIMSearchKeywordMathType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes other than 0 and 1 return null; there is no default.
     */
    public static V2NIMSearchKeywordMathType typeOfValue(int value) {
        for (V2NIMSearchKeywordMathType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
