/*
 * Wraps the channel returned after its category info is updated, storing the reference as given
 * with no null check, and exposing it through one getter.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;

public class QChatUpdateCategoryInfoOfChannelResult implements Serializable {

    private final QChatChannel channel;

    public QChatUpdateCategoryInfoOfChannelResult(QChatChannel channel) {
        this.channel = channel;
    }

    public QChatChannel getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "QChatUpdateCategoryInfoOfChannelResult{" +
                "channel=" + channel +
                '}';
    }
}
