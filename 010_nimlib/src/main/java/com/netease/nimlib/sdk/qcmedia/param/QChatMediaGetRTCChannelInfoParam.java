package com.netease.nimlib.sdk.qcmedia.param;

/**
 * The channel whose RTC settings to fetch: its server and channel ids.
 */
public class QChatMediaGetRTCChannelInfoParam {

    private final long serverId;

    private final long channelId;

    public QChatMediaGetRTCChannelInfoParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }
}
