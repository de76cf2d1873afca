/*
 * Chooses who receives a system message, a server, a channel, listed accounts within a server or
 * listed accounts within a channel, coded 1 to 4.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatSystemMessageToType {
    /**
     * 取值1~指定服务器接收人
     */
    SERVER(1),

    /**
     * 2~指定频道接收人
     */
    CHANNEL(2),

    /**
     * 3~指定服务器内接收人列表，必须同服务器的accid才能收到，否则报错
     */
    SERVER_ACCIDS(3),

    /**
     * 4~指定频道内接收人列表，必须同服务器的accid才能收到，否则报错
     */
    CHANNEL_ACCIDS(4);

    private int value;

    QChatSystemMessageToType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * A linear scan returns the matching constant; 0 or 5 falls through and gives null.
     */
    public static QChatSystemMessageToType typeOfValue(int value) {
        for (QChatSystemMessageToType qChatSystemMessageToType : values()) {
            if (qChatSystemMessageToType.getValue() == value) {
                return qChatSystemMessageToType;
            }
        }
        return null;
    }
}
