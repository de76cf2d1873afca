/*
 * Maps the target scope of a system message to an int code from 1 to 5. typeOfValue scans the
 * constants for a matching code and returns null when none matches, such as for 0 or 6, so callers
 * must check the result.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 圈组系统通知消息类型。
 */
public enum QChatSystemMessageToType {

    /**
     * 服务器全体成员通知消息。
     */
    SERVER(1),

    /**
     * 频道全体成员通知消息。
     */
    CHANNEL(2),

    /**
     * 通知消息目标为服务器指定的一些成员。
     */
    SERVER_ACCIDS(3),

    /**
     * 通知消息目标为频道内指定的一些成员。
     */
    CHANNEL_ACCIDS(4),

    /**
     * 通知消息目标为不依附于服务器和频道所指定的一些成员。
     */
    ACCIDS(5);

    private int value;

    QChatSystemMessageToType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QChatSystemMessageToType typeOfValue(int value) {
        for (QChatSystemMessageToType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
