/*
 * Wraps the channel returned after a channel update as one serializable value, storing the
 * reference as given with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;

/**
 * 修改频道结果
 */
public class QChatUpdateChannelResult implements Serializable {

    private final QChatChannel channel;

    public QChatUpdateChannelResult(QChatChannel channel) {
        this.channel = channel;
    }

    public QChatChannel getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelResult{" +
                "channel=" + channel +
                '}';
    }
}
