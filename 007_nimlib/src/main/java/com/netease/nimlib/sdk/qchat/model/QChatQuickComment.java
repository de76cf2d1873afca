package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatQuickCommentOperateType;

import java.io.Serializable;

/**
 * 消息快速评论信息
 */
public interface QChatQuickComment extends Serializable {

    /**
     * 服务器id
     */
    Long getServerId();

    /**
     * 频道id
     */
    Long getChannelId();

    /**
     * 消息发送者帐号
     */
    String getMsgSenderAccid();

    /**
     * 消息服务端ID
     */
    Long getMsgIdServer();

    /**
     * 消息产生时间
     */
    Long getMsgTime();

    /**
     * 快速评论类型
     */
    Integer getType();

    /**
     * 操作帐号
     */
    String getOpeAccid();

    /**
     * 操作类型
     */
    QChatQuickCommentOperateType getOperateType();

}
