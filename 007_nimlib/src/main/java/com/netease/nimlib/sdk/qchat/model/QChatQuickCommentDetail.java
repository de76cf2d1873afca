package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息快速评论详情
 */
public interface QChatQuickCommentDetail extends Serializable {

    /**
     * 快速评论类型
     */
    int getType();

    /**
     * 该类型的评论数量
     */
    int getCount();

    /**
     * 是否包含自己
     */
    boolean hasSelf();

    /**
     * 部分评论者帐号列表
     */
    List<String> getSeveralAccids();
}
