/*
 * Lists what a subscription can target, channel messages, unread counts, unread status,
 * server-wide updates and typing, with codes 1 to 5, and checks whether a raw code belongs to the
 * channel group or the server group.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 订阅类型
 */
public enum QChatSubscribeType {
    /**
     * 订阅该频道下消息
     */
    CHANNEL_MSG(1),

    /**
     * 订阅该频道的未读条数
     */
    CHANNEL_MSG_UNREAD_COUNT(2),

    /**
     * 订阅该频道未读数的更新状态
     */
    CHANNEL_MSG_UNREAD_STATUS(3),

    /**
     * 订阅所有更新的频道列表的未读类型状态
     */
    SERVER_MSG(4),

    /**
     * 订阅该频道消息的输入状态
     */
    CHANNEL_MSG_TYPING(5);

    private final int value;

    QChatSubscribeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static QChatSubscribeType typeOfValue(int value) {
        for (QChatSubscribeType qChatSubscribeType : values()) {
            if (qChatSubscribeType.getValue() == value) {
                return qChatSubscribeType;
            }
        }
        return null;
    }

    /**
     * True for 1, 2, 3 or 5; && binds tighter than ||, so the range test is evaluated first and 4
     * (SERVER_MSG) gives false.
     */
    public static boolean isIllegalChannelSubType(int type) {
        return type >= QChatSubscribeType.CHANNEL_MSG.getValue() && type <= QChatSubscribeType.CHANNEL_MSG_UNREAD_STATUS.getValue() || type == QChatSubscribeType.CHANNEL_MSG_TYPING.getValue();
    }

    /**
     * The lower and upper bounds are the same, so this is true only for 4.
     */
    public static boolean isIllegalServerSubType (int type) {
        return type >= QChatSubscribeType.SERVER_MSG.getValue() && type <= QChatSubscribeType.SERVER_MSG.getValue();
    }
}
