/*
 * Lists the channel kinds with their wire codes: message 0, RTC 1 and custom 100.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatChannelType {
    /**
     * 消息频道类型
     */
    MessageChannel(0),

    /**
     * RTC频道类型
     */
    RTCChannel(1),

    /**
     * 自定义频道类型
     */
    CustomChannel(100);

    private final int value;

    QChatChannelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * The codes are not contiguous, so lookup compares against each constant; 2 through 99 and
     * anything above 100 return null.
     */
    public static QChatChannelType typeOfValue(int value) {
        for (QChatChannelType qChatChannelType : values()) {
            if (qChatChannelType.getValue() == value) {
                return qChatChannelType;
            }
        }
        return null;
    }
}
