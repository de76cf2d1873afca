/*
 * Pairs the message that receives a quick comment with an integer comment type; both are final and
 * unchecked.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

public class QChatQuickCommentParam {
    @NonNull
    private final QChatMessage commentMessage;
    /**
     * The type is taken as a raw int, and this class applies no range or meaning check to it.
     */
    private final int type;

    public QChatQuickCommentParam(@NonNull QChatMessage commentMessage, int type) {
        this.commentMessage = commentMessage;
        this.type = type;
    }

    public QChatMessage getCommentMessage() {
        return commentMessage;
    }

    public int getType() {
        return type;
    }
}
