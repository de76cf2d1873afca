/*
 * Holds one page of the response. While hasMore is true, pageToken goes into the next
 * QChatGetChannelMuteMemberByPageParam to fetch the following page.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMuteInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a channel's muted members, with the token of the next page.
 */
public class QChatGetChannelMuteMemberByPageResult implements Serializable {

    /**
     * True when more pages follow this one.
     */
    private final boolean hasMore;

    private final String pageToken;

    /**
     * Mute entries of this page, as QChatMuteInfo objects.
     */
    private final List<QChatMuteInfo> members;

    public QChatGetChannelMuteMemberByPageResult(boolean hasMore, String pageToken, List<QChatMuteInfo> members) {
        this.hasMore = hasMore;
        this.pageToken = pageToken;
        this.members = members;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getPageToken() {
        return pageToken;
    }

    public List<QChatMuteInfo> getMembers() {
        return members;
    }
}
