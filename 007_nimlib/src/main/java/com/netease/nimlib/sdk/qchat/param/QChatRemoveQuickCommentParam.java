/*
 * Carries the target message and a frequency value for removing a quick comment, passing both
 * unchanged to QChatQuickCommentParam, which owns the state and accessors.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 移除快捷评论 参数
 */
public class QChatRemoveQuickCommentParam extends QChatQuickCommentParam {
    public QChatRemoveQuickCommentParam(@NonNull QChatMessage message, int freq) {
        super(message, freq);
    }
}
