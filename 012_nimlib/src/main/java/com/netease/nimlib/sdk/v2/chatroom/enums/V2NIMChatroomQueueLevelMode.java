/*
 * Two levels for who may change or query the chatroom queue, stored as codes 0 and 1, with
 * typeOfValue mapping a code back to its level.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 *
 * 聊天室队列排队等级修改模式
 *
 * 只有设置为具备一定等级才能修改排队队列中的排队对象以及查询队列。
 *
 */
public enum V2NIMChatroomQueueLevelMode {
    // 默认等级
    V2NIM_CHATROOM_QUEUE_LEVEL_MODE_ANY(0),

    // 管理员
    V2NIM_CHATROOM_QUEUE_LEVEL_MODE_MANAGER(1);

    private int value;

    private V2NIMChatroomQueueLevelMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static V2NIMChatroomQueueLevelMode typeOfValue(int value) {
        V2NIMChatroomQueueLevelMode[] modes = values();

        for (V2NIMChatroomQueueLevelMode queueLevelMode : modes) {
            if (queueLevelMode.value == value) {
                return queueLevelMode;
            }
        }

        // Codes other than 0 and 1 give null.
        return null;
    }
}
