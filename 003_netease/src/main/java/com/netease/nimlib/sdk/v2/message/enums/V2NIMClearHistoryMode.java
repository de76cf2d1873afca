/*
 * Holds the one clear mode, code 0, and maps codes back to it.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Which history a clear removes.
 */
public enum V2NIMClearHistoryMode {
    V2NIM_CLEAR_HISTORY_MODE_ALL(0);

    private final int value;

    V2NIMClearHistoryMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code, such as 3, falls back to ALL, so the result is never null.
     */
    public static V2NIMClearHistoryMode typeOfValue(int value) {
        for (V2NIMClearHistoryMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_CLEAR_HISTORY_MODE_ALL;
    }
}
