/*
 * Enumerates the connection and entry states of a chatroom as int codes 0 to 6, and typeOfValue
 * resolves a code to its state by comparing each constant's stored code.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室状态，通过 onChatroomStatus 回调返回
 * 当聊天室链路断开的时候，以onChatroomStatus回调中返回的 V2NIM_CHATROOM_STATUS_WAITING 和 V2NIM_CHATROOM_STATUS_DISCONNECTED 来区分。
 *
 * WAITING：SDK内部会自动重试，第三方app层不应该做出相关操作
 * DISCONNECTED: 链路断开且自动重试失败，最终失败的状态。如果需要重新应用层状态，此时应第三方app层调用 enterChatroom 接口
 */
public enum V2NIMChatroomStatus {

    // 离开状态
    V2NIM_CHATROOM_STATUS_DISCONNECTED(0),

    // 链路等待重连状态
    V2NIM_CHATROOM_STATUS_WAITING(1),

    // 链接中
    V2NIM_CHATROOM_STATUS_CONNECTING(2),

    // 已链接
    V2NIM_CHATROOM_STATUS_CONNECTED(3),

    // 进入中
    V2NIM_CHATROOM_STATUS_ENTERING(4),

    // 已进入 进入聊天室的成功态
    V2NIM_CHATROOM_STATUS_ENTERED(5),

    // 已退出
    V2NIM_CHATROOM_STATUS_EXITED(6);

    private int value;

    private V2NIMChatroomStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static V2NIMChatroomStatus typeOfValue(int value) {
        V2NIMChatroomStatus[] statuses = values();

        for (V2NIMChatroomStatus status : statuses) {
            if (status.value == value) {
                return status;
            }
        }

        // For example, typeOfValue(5) returns ENTERED; a code outside 0 to 6, such as 7 or -1,
        // matches nothing and the method returns null.
        return null;
    }
}
