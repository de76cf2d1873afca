package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A channel named by its server id and channel id. Two infos with the same ids are equal, so they
 * serve as keys in maps and sets.
 */
public class QChatChannelIdInfo implements Serializable {

    private final Long serverId;

    private final Long channelId;

    public QChatChannelIdInfo(Long serverId, Long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public Long getServerId() {
        return serverId;
    }

    public Long getChannelId() {
        return channelId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QChatChannelIdInfo)) {
            return false;
        }
        QChatChannelIdInfo that = (QChatChannelIdInfo) o;
        return Objects.equals(serverId, that.serverId) && Objects.equals(channelId, that.channelId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverId, channelId);
    }

    @Override
    public String toString() {
        return "QChatChannelIdInfo{serverId=" + serverId + ", channelId=" + channelId + "}";
    }
}
