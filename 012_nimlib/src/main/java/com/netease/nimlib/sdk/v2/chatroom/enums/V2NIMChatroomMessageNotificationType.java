/*
 * Lists the kinds of chatroom notification messages, each tied to an int code, and resolves a
 * received code to its kind through typeOfValue. The codes run from 0 to 18 without gaps in
 * declaration order, so each constant's code equals its ordinal; a new kind added at the end with
 * the next number keeps that true.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室通知消息类型
 */
public enum V2NIMChatroomMessageNotificationType {

    // 成员进入聊天室
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_ENTER(0),

    // 成员退出聊天室
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_EXIT(1),

    // 添加黑名单
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_BLOCK_ADDED(2),

    // 取消黑名单
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_BLOCK_REMOVED(3),

    // 添加禁言
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_ADDED(4),

    // 解除禁言
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_REMOVED(5),

    // 聊天室信息更新
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROOM_INFO_UPDATED(6),

    // 成员被踢，包含被管理员、被服务器因各种原因踢掉
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_KICKED(7),

    // 添加临时禁言
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_ADDED(8),

    // 解除临时禁言
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_REMOVED(9),

    // 更新成员信息
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_INFO_UPDATED(10),

    // 队列变更
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_QUEUE_CHANGE(11),

    // 动态全体禁言
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_CHAT_BANNED(12),

    //全体禁言解禁
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_CHAT_BANNED_REMOVED(13),

    //标签模式在线临时禁言添加通知
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_ADDED(14),

    //标签模式在线临时禁言解禁通知
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_REMOVED(15),

    // 撤回消息
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MESSAGE_REVOKE(16),

    // 标签变更通知，全量返回
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAGS_UPDATE(17),

    // 成员角色变换通知
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROLE_UPDATE(18);


    private int value;

    private V2NIMChatroomMessageNotificationType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Scans a fresh copy of the constant array from values() on each call and returns the first
     * constant whose code equals the argument; with 19 kinds this is at most 19 comparisons.
     */
    public static V2NIMChatroomMessageNotificationType typeOfValue(int value) {
        V2NIMChatroomMessageNotificationType[] types = values();

        for (V2NIMChatroomMessageNotificationType chatRoomMessageType : types) {
            if (chatRoomMessageType.value == value) {
                return chatRoomMessageType;
            }
        }

        // Any code outside 0 to 18, such as 19, yields null, so callers must check before use.
        return null;
    }
}
