/*
 * Wraps one existing message to be sent again; the message is fixed at construction and the getter
 * returns that same object.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

public class QChatResendMessageParam {
    @NonNull
    private final QChatMessage message;

    public QChatResendMessageParam(@NonNull QChatMessage message) {
        this.message = message;
    }

    @NonNull
    public QChatMessage getMessage() {
        return message;
    }
}
