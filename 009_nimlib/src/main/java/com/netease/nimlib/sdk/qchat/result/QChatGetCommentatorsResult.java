package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatCommentator;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the commentators of one quick comment, with the token of the next page and the total.
 */
public class QChatGetCommentatorsResult implements Serializable {

    private final List<QChatCommentator> commentators;

    private final boolean hasMore;

    private final String pageToken;

    private final int total;

    public QChatGetCommentatorsResult(List<QChatCommentator> commentators, boolean hasMore, String pageToken, int total) {
        this.commentators = commentators;
        this.hasMore = hasMore;
        this.pageToken = pageToken;
        this.total = total;
    }

    public List<QChatCommentator> getCommentators() {
        return commentators;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getPageToken() {
        return pageToken;
    }

    public int getTotal() {
        return total;
    }
}
