/*
 * Lists the three scopes a conversation clear can cover, each paired with an int code from 1 to 3
 * that getValue and typeOfValue convert to and from.
 */
package com.netease.nimlib.coexist.v2.conversation.enums;

/**
 * 清除所有会话、清除部分类型会话、清除某个分组内会话三种类型
 */
public enum ConversationClearType {
    CLEAR_ALL(1),

    CLEAR_BY_TYPES(2),

    CLEAR_BY_GROUP(3);

    private int value;

    ConversationClearType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() for a matching code; an unknown code such as 0 or 4 returns null rather than
     * throwing, so callers must check the result.
     */
    public static ConversationClearType typeOfValue(int value) {
        for (ConversationClearType item : ConversationClearType.values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

}
