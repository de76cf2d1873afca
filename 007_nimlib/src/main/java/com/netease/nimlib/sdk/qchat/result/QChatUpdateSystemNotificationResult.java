/*
 * Wraps the system notification returned after an update as one serializable value.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

import java.io.Serializable;

/**
 * 更新系统通知信息结果
 */
public class QChatUpdateSystemNotificationResult implements Serializable {

    /**
     * Held by reference exactly as passed to the constructor; there is no null check, so
     * getSentCustomNotification may return null and toString then prints "null".
     */
    private final QChatSystemNotification sentCustomNotification;

    public QChatUpdateSystemNotificationResult(QChatSystemNotification sentCustomNotification) {
        this.sentCustomNotification = sentCustomNotification;
    }

    public QChatSystemNotification getSentCustomNotification() {
        return sentCustomNotification;
    }

    @Override
    public String toString() {
        return "QChatUpdateSystemNotificationResult{" +
                "sentCustomNotification=" + sentCustomNotification +
                '}';
    }
}
