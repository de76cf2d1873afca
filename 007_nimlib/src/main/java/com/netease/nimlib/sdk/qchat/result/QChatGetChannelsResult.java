/*
 * Returns the full, unpaged list of channels from a query, held in one final field that only the
 * constructor sets.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 获取频道返回的结果
 */
public class QChatGetChannelsResult implements Serializable {

    private final List<QChatChannel> channels;

    public QChatGetChannelsResult(List<QChatChannel> channels) {
        // The caller's list reference is kept unchanged, so a null argument or later edits to that
        // list show through getChannels.
        this.channels = channels;
    }

    /**
     * 频道列表
     * @return List {@link QChatChannel}
     */
    public List<QChatChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "QChatGetChannelsResult{" +
                "channels=" + channels +
                '}';
    }
}
