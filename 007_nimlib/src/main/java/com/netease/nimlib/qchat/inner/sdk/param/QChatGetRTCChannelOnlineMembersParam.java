/*
 * Holds the server id and channel id that select which RTC room getRTCChannelOnlineMembers lists
 * members for.
 */
package com.netease.nimlib.qchat.inner.sdk.param;

import androidx.annotation.NonNull;

public class QChatGetRTCChannelOnlineMembersParam {

    /**
     * 服务器ID
     */
    @NonNull
    private final Long serverId;

    /**
     * 频道ID
     */
    @NonNull
    private final Long channelId;

    public QChatGetRTCChannelOnlineMembersParam(@NonNull Long serverId, @NonNull Long channelId) {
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
