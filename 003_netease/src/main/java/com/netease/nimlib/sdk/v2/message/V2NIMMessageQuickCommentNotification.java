package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQuickCommentType;

/**
 * 快捷评论通知
 */
public interface V2NIMMessageQuickCommentNotification {
    /**
     * 获取操作类型
     *
     * @return 操作类型
     */
    V2NIMMessageQuickCommentType getOperationType();

    /**
     * 获取消息快捷评论
     *
     * @return {@link V2NIMMessageQuickComment}
     */
    V2NIMMessageQuickComment getQuickComment();
}
