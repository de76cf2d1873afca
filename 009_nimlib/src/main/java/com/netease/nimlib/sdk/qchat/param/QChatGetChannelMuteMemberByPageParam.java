package com.netease.nimlib.sdk.qchat.param;

/**
 * A page of a channel's muted members, after the page token of the page before (null for the
 * first page).
 */
public class QChatGetChannelMuteMemberByPageParam {

    private final long serverId;

    private final long channelId;

    private String pageToken;

    private Integer limit;

    public QChatGetChannelMuteMemberByPageParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
