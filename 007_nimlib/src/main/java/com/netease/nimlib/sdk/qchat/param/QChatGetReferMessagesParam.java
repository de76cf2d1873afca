/*
 * Pairs a message with a QChatMessageReferType that selects which kind of referenced messages to
 * look up for it; both are final.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatMessageReferType;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

public class QChatGetReferMessagesParam {
    private final QChatMessage message;
    private final QChatMessageReferType referType;

    public QChatGetReferMessagesParam(@NonNull QChatMessage message, @NonNull QChatMessageReferType referType) {
        this.message = message;
        this.referType = referType;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatMessageReferType getReferType() {
        return referType;
    }
}
