/*
 * Carries one page of mute history back to the caller. The constructor sets all four fields, and
 * the result cannot be changed afterwards.
 */
package com.netease.nimlib.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMuteHistoryInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a channel's mute history, with the token of the next page and the total.
 */
public class QChatGetMuteHistoryByPageResult implements Serializable {

    private final boolean hasMore;

    private final String pageToken;

    private final int total;

    /**
     * Stored as given, not copied, so later changes made to the passed list show up in
     * getHistories.
     */
    private final List<QChatMuteHistoryInfo> histories;

    public QChatGetMuteHistoryByPageResult(boolean hasMore, String pageToken, int total, List<QChatMuteHistoryInfo> histories) {
        this.hasMore = hasMore;
        this.pageToken = pageToken;
        this.total = total;
        this.histories = histories;
    }

    /**
     * True when more history follows this page, in which case getPageToken gives the token for the
     * next page.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public String getPageToken() {
        return pageToken;
    }

    public int getTotal() {
        return total;
    }

    public List<QChatMuteHistoryInfo> getHistories() {
        return histories;
    }
}
