/*
 * Names the thirteen kinds of change that can be applied to a conversation, each paired with an
 * int code from 1 to 13. getValue gives the code for a constant and typeOfValue finds the constant
 * for a code.
 */
package com.netease.nimlib.coexist.v2.conversation.enums;

/**
 * 操作会话的枚举
 */
public enum ConversationOperation {
    CREATE_CONVERSATION(1),

    DELETE_CONVERSATION(2),

    UPDATE_CONVERSATION(3),

    SET_CONVERSATION_TOP(4),

    CLEAR_CONVERSATION_UNREAD(5),

    ADD_CONVERSATION_TO_GROUP(6),

    REMOVE_CONVERSATION_FROM_GROUP(7),

    MODIFY_CONVERSATION_ON_SEND_MESSAGE(8),

    MODIFY_CONVERSATION_ON_DELETE_MESSAGE(9),

    MODIFY_CONVERSATION_ON_RECALL_MESSAGE(10),

    MODIFY_CONVERSATION_ON_CLEAR_MESSAGE(11),

    ONE_CLICK_CLEAR_CONVERSATION_UNREAD(12),

    /**
     * New constants need a code not already used, because typeOfValue returns the first constant
     * whose code matches.
     */
    MODIFY_CONVERSATION_ON_UPDATE_MESSAGE(13)
    ;

    private int value;

    ConversationOperation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Compares each constant's code in declaration order; for example 8 returns
     * MODIFY_CONVERSATION_ON_SEND_MESSAGE, while an unmatched code returns null.
     */
    public static ConversationOperation typeOfValue(int value) {
        for (ConversationOperation item : ConversationOperation.values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
