/*
 * Holds the server ID and channel ID list for a request about each channel's last message. Both
 * values are set once by the constructor and only read afterwards.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

public class QChatGetLastMessageOfChannelsParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final List<Long> channelIds;

    public QChatGetLastMessageOfChannelsParam(@NonNull Long serverId, @NonNull List<Long> channelIds) {
        this.serverId = serverId;
        // The list reference is stored without copying, so later edits to the caller's list show
        // through getChannelIds.
        this.channelIds = channelIds;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public List<Long> getChannelIds() {
        return channelIds;
    }
}
