/*
 * Holds one page of the channels inside a category, with paging state kept in QChatGetByPageResult
 * and the channel list in a final field here.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 频道分组下子频道查询结果
 */
public class QChatGetChannelsInCategoryByPageResult extends QChatGetByPageResult implements Serializable {

    private final List<QChatChannel> channels;

    public QChatGetChannelsInCategoryByPageResult(boolean hasMore, long nextTimeTag, List<QChatChannel> channels) {
        // After the superclass records hasMore and nextTimeTag, the list is stored as given with
        // no copy or null check.
        super(hasMore, nextTimeTag);
        this.channels = channels;
    }

    /**
     * 频道列表
     *
     * @return {@link QChatChannel}
     */
    public List<QChatChannel> getChannels() {
        // Returns the stored reference, which is null if null was passed in.
        return channels;
    }

    @Override
    public String toString() {
        return "QChatGetChannelsInCategoryByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", channels=" + channels +
                '}';
    }
}
