/*
 * Names the root message whose thread messages are fetched, together with an optional query option
 * that shapes the result.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQueryOption;

public class QChatGetThreadMessagesParam {
    @NonNull
    private final QChatMessage message;

    private final QChatMessageQueryOption messageQueryOption;

    public QChatGetThreadMessagesParam(@NonNull QChatMessage message, QChatMessageQueryOption messageQueryOption) {
        this.message = message;
        this.messageQueryOption = messageQueryOption;
    }

    @NonNull
    public QChatMessage getMessage() {
        return message;
    }

    public QChatMessageQueryOption getMessageQueryOption() {
        return messageQueryOption;
    }
}
