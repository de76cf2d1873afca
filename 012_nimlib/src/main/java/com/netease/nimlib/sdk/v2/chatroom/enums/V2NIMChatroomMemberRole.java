/*
 * Pairs each chatroom member role with the int code used for it, and typeOfValue turns a code back
 * into its role by checking each declared constant in order.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室成员身份
 */
public enum V2NIMChatroomMemberRole {
    // 普通成员（登录态）
    V2NIM_CHATROOM_MEMBER_ROLE_NORMAL(0),

    // 聊天室创建者，群主
    V2NIM_CHATROOM_MEMBER_ROLE_CREATOR(1),

    // 管理员
    V2NIM_CHATROOM_MEMBER_ROLE_MANAGER(2),

    // 临时成员，仅在成员列表中存在，即聊天室在线时有效
    V2NIM_CHATROOM_MEMBER_ROLE_NORMAL_GUEST(3),

    // 匿名成员（未登录态）
    V2NIM_CHATROOM_MEMBER_ROLE_ANONYMOUS_GUEST(4),

    // 虚拟成员
    V2NIM_CHATROOM_MEMBER_ROLE_VIRTUAL(5);

    private int value;

    private V2NIMChatroomMemberRole(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static V2NIMChatroomMemberRole typeOfValue(int value) {
        V2NIMChatroomMemberRole[] roles = values();

        for (V2NIMChatroomMemberRole chatroomMemberRole : roles) {
            if (chatroomMemberRole.value == value) {
                return chatroomMemberRole;
            }
        }

        // Codes outside 0 to 5, for example -1 or 6, match no role and give null.
        return null;
    }
}
