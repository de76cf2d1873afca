/*
 * Input for updateRTCChannelInfo: the server and channel ids as primitive longs plus the new RTC
 * room settings to apply. All three fields are final and set only by the constructor.
 */
package com.netease.nimlib.qchat.inner.sdk.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;

public class QChatUpdateRTCChannelInfoParam {

    @NonNull
    private final long serverId;

    @NonNull
    private final long channelId;

    @NonNull
    private final QChatRTCChannelInfo rtcChannelInfo;

    /**
     * Only rtcChannelInfo can be null at run time, because the ids are primitives. A caller
     * passing a null boxed Long gets a NullPointerException from unboxing at the call site.
     */
    public QChatUpdateRTCChannelInfoParam(long serverId, long channelId, @NonNull QChatRTCChannelInfo rtcChannelInfo) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.rtcChannelInfo = rtcChannelInfo;
    }

    @NonNull
    public long getServerId() {
        return serverId;
    }

    @NonNull
    public long getChannelId() {
        return channelId;
    }

    @NonNull
    public QChatRTCChannelInfo getRtcChannelInfo() {
        return rtcChannelInfo;
    }

    /**
     * rtcChannelInfo is rendered by its own toString, or as "null".
     */
    @Override
    public String toString() {
        return "QChatUpdateRTCChannelInfoParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", rtcChannelInfo=" + rtcChannelInfo +
                '}';
    }
}
