package com.netease.nimlib.sdk.qchat.model;

/**
 * QChat消息缓存对象
 * 未提供 set 接口，不可直接修改
 */
public interface QChatMessageCache {

    /**
     * 消息主体
     */
    QChatMessage getMessage();

    /**
     * 被回复的消息
     */
    QChatMessage getReplyMessage();

    /**
     * 子区根消息
     */
    QChatMessage getThreadMessage();

    /**
     * 快速评论详情
     */
    QChatMessageQuickCommentDetail getMessageQuickCommentDetail();

}
