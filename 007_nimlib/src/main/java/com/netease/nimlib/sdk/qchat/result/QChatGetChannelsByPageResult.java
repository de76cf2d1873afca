/*
 * Holds one page of channels, passing the paging flag and next time tag to QChatGetByPageResult
 * and keeping the channel list here.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 分页获取频道返回的结果
 */
public class QChatGetChannelsByPageResult extends QChatGetByPageResult implements Serializable {

    private final List<QChatChannel> channels;

    public QChatGetChannelsByPageResult(boolean hasMore, long nextTimeTag, List<QChatChannel> channels) {
        // The superclass call must come first; the channel list is then stored by reference, null
        // included.
        super(hasMore, nextTimeTag);
        this.channels = channels;
    }

    /**
     * 频道列表
     *
     * @return {@link QChatChannel}
     */
    public List<QChatChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        // hasMore and nextTimeTag are read from the protected superclass fields.
        return "QChatGetChannelsByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", channels=" + channels +
                '}';
    }
}
