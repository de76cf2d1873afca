package com.netease.nimlib.sdk.msg.constant;

/**
 * How a chat room's queue changed, by the name a queue notification gives it; the values are the
 * V2 change type's (V2NIMChatroomQueueChangeType.typeOfValue reads them).
 */
public enum ChatRoomQueueChangeType {
    UNKNOWN(0),
    OFFER(1),
    POLL(2),
    DROP(3),
    PARTCLEAR(4),
    BATCH_UPDATE(5),
    BATCH_OFFER(6);

    private final int value;

    ChatRoomQueueChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
