/*
 * Immutable request that marks a channel in a server as read up to a given acknowledgement
 * timestamp.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

public class QChatMarkMessageReadParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long channelId;
    @NonNull
    private final Long ackTimestamp;

    /**
     * All three arguments are primitives boxed into non-null fields; the timestamp is passed
     * through without range checks.
     */
    public QChatMarkMessageReadParam(long serverId, long channelId, long ackTimestamp) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.ackTimestamp = ackTimestamp;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getChannelId() {
        return channelId;
    }

    @NonNull
    public Long getAckTimestamp() {
        return ackTimestamp;
    }
}
