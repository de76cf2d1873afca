/*
 * Immutable request that pairs a message with a thumb flag; both are set in the constructor and
 * read through getters only.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 下载文件的参数包装
 */
public class QChatDownloadAttachmentParam {

    @NonNull
    private final QChatMessage message;

    @NonNull
    private final boolean thumb;

    /**
     * The message is stored by reference without a copy; thumb is a primitive and keeps the value
     * that was passed.
     */
    public QChatDownloadAttachmentParam(@NonNull QChatMessage message, boolean thumb) {
        this.message = message;
        this.thumb = thumb;
    }

    @NonNull
    public QChatMessage getMessage() {
        return message;
    }

    public boolean isThumb() {
        return thumb;
    }
}
