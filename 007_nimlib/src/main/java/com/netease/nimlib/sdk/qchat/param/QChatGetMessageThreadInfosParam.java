/*
 * Carries a server ID, a channel ID and the messages whose thread information is requested. All
 * three values are final and are read back through plain getters.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.List;

public class QChatGetMessageThreadInfosParam {
    @NonNull
    private final long serverId;

    private final long channelId;

    /**
     * The wildcard type accepts a list of any QChatMessage subtype; the list is stored as given,
     * and the constructor does not check it for null.
     */
    private final List<? extends QChatMessage> msgList;

    public QChatGetMessageThreadInfosParam(long serverId, long channelId, List<? extends QChatMessage> msgList) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.msgList = msgList;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<? extends QChatMessage> getMsgList() {
        return msgList;
    }
}
