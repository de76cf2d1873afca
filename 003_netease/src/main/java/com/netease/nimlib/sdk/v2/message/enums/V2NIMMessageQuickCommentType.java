/*
 * Gives a quick-comment change an int code through getValue and maps codes back through
 * typeOfValue.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Whether a quick comment was added or removed.
 */
public enum V2NIMMessageQuickCommentType {
    ;

    private final int value;

    V2NIMMessageQuickCommentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * No constants are declared, so the loop never matches and every code returns null.
     */
    public static V2NIMMessageQuickCommentType typeOfValue(int value) {
        for (V2NIMMessageQuickCommentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
