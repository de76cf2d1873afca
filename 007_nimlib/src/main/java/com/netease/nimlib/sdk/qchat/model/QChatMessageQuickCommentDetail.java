package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息快速评论详情
 */
public interface QChatMessageQuickCommentDetail extends Serializable {
    /**
     * 服务器id
     */
    Long getServerId();

    /**
     * 频道id
     */
    Long getChannelId();

    /**
     * 消息服务端ID
     */
    Long getMsgIdServer();

    /**
     * 快速评论总数
     */
    int getTotalCount();

    /**
     * 最后更新时间
     */
    long getLastUpdateTime();

    /**
     * 快速评论详情列表
     */
    List<QChatQuickCommentDetail> getDetails();

}
