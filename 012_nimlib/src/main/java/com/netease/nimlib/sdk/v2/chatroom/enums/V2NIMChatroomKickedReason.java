/*
 * Maps each reason a chatroom member was removed to a fixed int code, and converts a code back to
 * its constant by a linear scan over the declared constants.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室用户被踢出原因
 */
public enum V2NIMChatroomKickedReason {
    // 未知
    V2NIM_CHATROOM_KICKED_REASON_UNKNOWN(-1),

    // 聊天室失效
    V2NIM_CHATROOM_KICKED_REASON_CHATROOM_INVALID(1),

    // 被管理员踢出
    V2NIM_CHATROOM_KICKED_REASON_BY_MANAGER(2),

    // 该账号被另外一账号在同一平台同时登录，被挤掉的
    V2NIM_CHATROOM_KICKED_REASON_BY_CONFLICT_LOGIN(3),

    // 被管理员悄悄踢出，第三方成员无感知
    V2NIM_CHATROOM_KICKED_REASON_SILENTLY(4),

    // 防刷时间内禁止入本聊天室
    V2NIM_CHATROOM_KICKED_REASON_BE_BLOCKED(5);

    private int value;

    private V2NIMChatroomKickedReason(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static V2NIMChatroomKickedReason typeOfValue(int value) {
        V2NIMChatroomKickedReason[] reasons = values();

        for (V2NIMChatroomKickedReason kickedReason : reasons) {
            if (kickedReason.value == value) {
                return kickedReason;
            }
        }

        // A code matching no constant, such as 0 or 6, gives null; only -1 gives UNKNOWN, so
        // callers must handle null.
        return null;
    }
}
