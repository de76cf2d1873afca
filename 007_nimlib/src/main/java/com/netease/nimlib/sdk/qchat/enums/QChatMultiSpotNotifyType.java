/*
 * Tags multi-device notifications with byte codes 1 and 2 and looks a constant up from an int
 * code.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatMultiSpotNotifyType {

    /**
     * 多推
     */
    QCHAT_IN((byte) 1),

    /**
     * 发给自己的多推
     */
    QCHAT_OUT((byte) 2);

    private byte value;

    QChatMultiSpotNotifyType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Each byte code widens to int for the comparison, so passing 1 finds QCHAT_IN; values that
     * match neither return null.
     */
    public static QChatMultiSpotNotifyType typeOfValue(int value) {
        for (QChatMultiSpotNotifyType qChatMultiSpotNotifyType : values()) {
            if (qChatMultiSpotNotifyType.getValue() == value) {
                return qChatMultiSpotNotifyType;
            }
        }
        return null;
    }
}
