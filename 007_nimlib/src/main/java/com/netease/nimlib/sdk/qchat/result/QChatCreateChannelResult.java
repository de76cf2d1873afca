/*
 * Carries the channel created by a create-channel call back to the caller, held in a final field
 * set only by the constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;

/**
 * 创建频道结果
 */
public class QChatCreateChannelResult implements Serializable{

    private final QChatChannel channel;

    public QChatCreateChannelResult(QChatChannel channel) {
        this.channel = channel;
    }

    /**
     * 返回创建的频道结构体
     * @return {@link QChatChannel}
     */
    public QChatChannel getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        // A null channel prints as channel=null rather than throwing.
        return "QChatCreateChannelResult{" +
                "channel=" + channel +
                '}';
    }
}
