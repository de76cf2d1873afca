package com.netease.nimlib.sdk.qcmedia.param;

/**
 * The channel whose RTC members online to fetch: its server and channel ids.
 */
public class QChatMediaGetRTCChannelOnlineMembersParam {

    private final long serverId;

    private final long channelId;

    public QChatMediaGetRTCChannelOnlineMembersParam(long serverId, long channelId) {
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
