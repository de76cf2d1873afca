package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息快捷评论（消息回应详情）信息
 */
public interface QChatQuickCommentDetail extends Serializable {


    /**
     * 获取emoji唯一标识
     *
     * @return 表情类型
     */
    int getType();

    /**
     * 获取使用这个表情的用户数量
     */
    int getCount();

    /**
     * 自己是否也使用了这个表情
     */
    boolean hasSelf();

    /**
     * 使用这个表情的最新时间
     *
     * @return 最新时间戳
     */
    long getCreateTime();

    /**
     * 用来展示的部分用户的id
     *
     * @return 账号id
     */
    List<String> getSeveralAccids();

}
