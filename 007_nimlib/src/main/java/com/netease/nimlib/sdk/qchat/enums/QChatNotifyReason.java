/*
 * Gives why a notification was sent, to everyone (1) or to subscribers (2), and maps the code back
 * to the reason.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 通知原因
 */
public enum QChatNotifyReason {
    /**
     * 通知所有人
     */
    notifyAll(1),
    /**
     * 订阅通知
     */
    notifySubscribe(2);

    private int value;

    QChatNotifyReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null when the code is neither 1 nor 2.
     */
    public static QChatNotifyReason typeOfValue(int value) {
        for (QChatNotifyReason qChatNdtifyType : values()) {
            if (qChatNdtifyType.getValue() == value) {
                return qChatNdtifyType;
            }
        }

        return null;
    }
}
