/*
 * Summarizes a thread: its total message count and the send time of its latest message.
 */
package com.netease.nimlib.sdk.qchat.model;

public interface QChatMessageThreadInfo {

    /**
     * 子区消息总数
     */
    int getTotal();

    /**
     * 最近的一条子区消息发送时间
     */
    long getLastMsgTime();
}
