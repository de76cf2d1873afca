/*
 * Holds the server id and channel id that getRTCChannelRoomInfo needs; both are set once in the
 * constructor and cannot be changed afterwards.
 */
package com.netease.nimlib.qchat.inner.sdk.param;

import androidx.annotation.NonNull;

public class QChatGetRTCChannelInfoParam {

    @NonNull
    private final Long serverId;

    @NonNull
    private final Long channelId;

    public QChatGetRTCChannelInfoParam(@NonNull Long serverId, @NonNull Long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getChannelId() {
        return channelId;
    }
}
