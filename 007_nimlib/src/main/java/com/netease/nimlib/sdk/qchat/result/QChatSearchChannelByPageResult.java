/*
 * Carries one page of channel search hits together with the paging state inherited from the
 * cursor-based page result: a has-more flag, the next time tag and a cursor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索频道按页查询结果
 */
public class QChatSearchChannelByPageResult extends QChatGetByPageWithCursorResult implements Serializable {

    private final List<QChatChannel> channels;

    public QChatSearchChannelByPageResult(boolean hasMore, long nextTimeTag, String cursor, List<QChatChannel> channels) {
        super(hasMore, nextTimeTag, cursor);
        // The list is kept by reference, not copied, so it may be null and will show any later
        // changes made through the caller's reference.
        this.channels = channels;
    }

    public List<QChatChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        // Reads the inherited paging fields directly rather than through getters.
        return "QChatSearchChannelByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", cursor='" + cursor + '\'' +
                ", channels=" + channels +
                '}';
    }
}
