/*
 * Wraps one existing system notification to be sent again. The notification is set once in the
 * constructor and the getter returns that same object unchanged.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

/**
 * 重发系统通知 参数
 */
public class QChatResendSystemNotificationParam {
    @NonNull
    private final QChatSystemNotification systemNotification;

    public QChatResendSystemNotificationParam(@NonNull QChatSystemNotification systemNotification) {
        this.systemNotification = systemNotification;
    }

    @NonNull
    public QChatSystemNotification getSystemNotification() {
        return systemNotification;
    }
}
