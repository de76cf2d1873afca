/*
 * Encodes adding to or removing from a channel's white or black list as the codes 1 and 2, with a
 * lookup from code back to constant.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatChannelBlackWhiteOperateType {

    /**
     * 添加到白/黑名单
     */
    ADD(1),

    /**
     * 从白/黑名单中移除
     */
    REMOVE(2);

    private final int value;

    QChatChannelBlackWhiteOperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns the first constant whose code equals the argument; 0 or 3 match nothing and give
     * null.
     */
    public static QChatChannelBlackWhiteOperateType typeOfValue(int value) {
        for (QChatChannelBlackWhiteOperateType qChatChannelBlackWhiteOperateType : values()) {
            if (qChatChannelBlackWhiteOperateType.getValue() == value) {
                return qChatChannelBlackWhiteOperateType;
            }
        }
        return null;
    }
}
