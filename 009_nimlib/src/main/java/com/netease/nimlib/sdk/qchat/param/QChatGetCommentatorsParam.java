/*
 * Identifies one message by server, channel and message server id, plus a type value, for a
 * request that lists its commentators. Page size and page token are optional and set afterwards.
 */
package com.netease.nimlib.sdk.qchat.param;

public class QChatGetCommentatorsParam {

    private final long serverId;
    private final long channelId;
    private final long messageServerId;
    private final long type;
    /**
     * limit and pageToken stay null until their setters are called, while the four identifying
     * fields are final and fixed by the constructor.
     */
    private Integer limit;
    private String pageToken;

    public QChatGetCommentatorsParam(long serverId, long channelId,
                                     long messageServerId,
                                     long type) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.messageServerId = messageServerId;
        this.type = type;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getMessageServerId() {
        return messageServerId;
    }

    public long getType() {
        return type;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getPageToken() {
        return pageToken;
    }
}
