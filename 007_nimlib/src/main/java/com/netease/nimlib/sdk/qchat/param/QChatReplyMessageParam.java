/*
 * Pairs an outgoing message with the message it replies to, plus a flag saying whether this is a
 * resend. A first send builds the outgoing message from a QChatSendMessageParam, while a resend
 * supplies an already built message.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 回复消息 参数
 */
public class QChatReplyMessageParam {
    @NonNull
    private final QChatMessage message;
    @NonNull
    private final QChatMessage replyMessage;
    private boolean resend = false;

    /**
     * Calling toQChatMessage reuses the send param's cached message object, so later edits to that
     * param and another conversion can change this message too; resend stays false here.
     */
    public QChatReplyMessageParam(@NonNull QChatSendMessageParam param, @NonNull QChatMessage replyMessage) {
        this.message = param.toQChatMessage();
        this.replyMessage = replyMessage;
    }

    /**
     * Used when an existing message is sent again, letting the caller set the resend flag
     * explicitly.
     */
    public QChatReplyMessageParam(@NonNull QChatMessage message, @NonNull QChatMessage replyMessage, boolean resend) {
        this.message = message;
        this.replyMessage = replyMessage;
        this.resend = resend;
    }

    @NonNull
    public QChatMessage getMessage() {
        return message;
    }

    @NonNull
    public QChatMessage getReplyMessage() {
        return replyMessage;
    }

    public boolean isResend() {
        return resend;
    }
}
