/*
 * Adds no state of its own: the message and the index go unchanged to QChatQuickCommentParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 添加message指定index的快捷评论
 */
public class QChatAddQuickCommentParam extends QChatQuickCommentParam {

    public QChatAddQuickCommentParam(@NonNull QChatMessage message, int index) {
        super(message, index);
    }
}
