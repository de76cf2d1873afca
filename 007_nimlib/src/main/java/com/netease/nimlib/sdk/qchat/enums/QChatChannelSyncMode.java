/*
 * Says whether a channel has no synced properties (0) or inherits its category's properties (1);
 * typeOfValue maps a code back and returns null when neither matches.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatChannelSyncMode {
    /**
     * 无同步属性
     */
    NONE(0),

    /**
     * 继承分组属性
     */
    SYNC(1);

    private final int value;

    QChatChannelSyncMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static QChatChannelSyncMode typeOfValue(int value) {
        for (QChatChannelSyncMode qChatChannelSyncMode : values()) {
            if (qChatChannelSyncMode.getValue() == value) {
                return qChatChannelSyncMode;
            }
        }
        return null;
    }
}
