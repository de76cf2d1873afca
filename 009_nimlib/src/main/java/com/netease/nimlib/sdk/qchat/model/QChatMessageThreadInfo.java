package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * thread消息信息
 */
public interface QChatMessageThreadInfo extends Serializable {

    /**
     * 获取thread消息的数量
     */
    int getTotal();

    /**
     * 获取thread消息的最后一条消息的时间
     */
    long getLastMsgTime();
}
