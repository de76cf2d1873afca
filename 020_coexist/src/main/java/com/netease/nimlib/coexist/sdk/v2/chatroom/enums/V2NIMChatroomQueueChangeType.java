/*
 * Names the kinds of change a chatroom queue can undergo, each with an int code from 0 to 6, and
 * maps codes back to kinds.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.enums;

/**
 * 聊天室队列变更类型
 */
public enum V2NIMChatroomQueueChangeType {

    //未知
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_UNKNOWN(0),

    //增加元素
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_OFFER(1),

    //取出元素
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_POLL(2),

    //移除元素
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_DROP(3),

    //部分清除
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_PARTCLEAR(4),

    //批量更新
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_BATCH_UPDATE(5),

    //批量增加元素
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_BATCH_OFFER(6),
    ;


    private int value;

    private V2NIMChatroomQueueChangeType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static V2NIMChatroomQueueChangeType typeOfValue(int value) {
        V2NIMChatroomQueueChangeType[] types = values();

        for (V2NIMChatroomQueueChangeType changeType : types) {
            if (changeType.value == value) {
                return changeType;
            }
        }

        // A code that matches no constant, say 9, resolves to UNKNOWN, so this method never
        // returns null; 0 also gives UNKNOWN.
        return V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_UNKNOWN;
    }
}
