/*
 * Encodes adding (1) or removing (2) a quick comment and converts a received code back into the
 * operation.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatQuickCommentOperateType {
    /**
     * 添加评论
     */
    ADD(1),

    /**
     * 删除评论
     */
    REMOVE(2);

    private final int value;

    QChatQuickCommentOperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * The first matching constant wins; with only these two codes, any other value leads to null.
     */
    public static QChatQuickCommentOperateType typeOfValue(int value) {
        for (QChatQuickCommentOperateType qChatQuickCommentOperateType : values()) {
            if (qChatQuickCommentOperateType.getValue() == value) {
                return qChatQuickCommentOperateType;
            }
        }
        return null;
    }
}
