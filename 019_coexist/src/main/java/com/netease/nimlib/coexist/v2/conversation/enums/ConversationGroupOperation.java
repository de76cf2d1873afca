/*
 * Names the five operations on conversation groups, each paired with an int code from 1 to 5 that
 * getValue returns and typeOfValue maps back to a constant.
 */
package com.netease.nimlib.coexist.v2.conversation.enums;

/**
 * 操作会话分组的枚举
 */
public enum ConversationGroupOperation {
    CREATE_CONVERSATION_GROUP(1),

    DELETE_CONVERSATION_GROUP(2),

    UPDATE_CONVERSATION_GROUP(3),

    ADD_CONVERSATION_TO_GROUP(4),

    REMOVE_CONVERSATION_FROM_GROUP(5);

    private int value;

    ConversationGroupOperation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over values(); a code outside 1..5 yields null, so callers must handle the
     * null case themselves.
     */
    public static ConversationGroupOperation typeOfValue(int value) {
        for (ConversationGroupOperation item : ConversationGroupOperation.values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
