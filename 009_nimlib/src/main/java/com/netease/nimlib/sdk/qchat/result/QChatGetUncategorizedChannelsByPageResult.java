/*
 * Pairs a page of channels with the paging state held by QChatGetByPageResult.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a server's channels that are in no category.
 */
public class QChatGetUncategorizedChannelsByPageResult extends QChatGetByPageResult implements Serializable {

    private final List<QChatChannel> channels;

    public QChatGetUncategorizedChannelsByPageResult(boolean hasMore, long nextTimeTag, List<QChatChannel> channels) {
        // hasMore and nextTimeTag are kept by the base class; this class adds only the channel
        // list.
        super(hasMore, nextTimeTag);
        this.channels = channels;
    }

    public List<QChatChannel> getChannels() {
        return channels;
    }
}
