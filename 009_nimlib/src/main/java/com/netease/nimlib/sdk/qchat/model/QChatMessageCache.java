package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 消息缓存
 */
public interface QChatMessageCache extends Serializable {

    /**
     * 获取消息
     */
    QChatMessage getMessage();

    /**
     * 获取回复消息
     */
    QChatMessage getReplyMessage();

    /**
     * 获取thread消息
     */
    QChatMessage getThreadMessage();

    /**
     * 消息快捷评论信息
     */
    QChatMessageQuickCommentDetail getMessageQuickCommentDetail();

}
