package com.netease.nimlib.sdk.qcmedia.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qcmedia.model.QChatMediaRTCChannelInfo;

/**
 * New RTC settings for a channel: its server and channel ids and the settings (member limit,
 * audio quality, video parameters).
 */
public class QChatMediaUpdateRTCChannelInfoParam {

    private final long serverId;

    private final long channelId;

    private final QChatMediaRTCChannelInfo rtcChannelInfo;

    public QChatMediaUpdateRTCChannelInfoParam(long serverId, long channelId, @NonNull QChatMediaRTCChannelInfo rtcChannelInfo) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.rtcChannelInfo = rtcChannelInfo;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public QChatMediaRTCChannelInfo getRtcChannelInfo() {
        return rtcChannelInfo;
    }
}
