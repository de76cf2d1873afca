/*
 * Carries a server ID, a channel ID and the messages whose quick comments are to be fetched. All
 * values are fixed by the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.List;

public class QChatGetQuickCommentsParam {
    @NonNull
    private final long serverId;

    private final long channelId;

    /**
     * The list is stored by reference and is not null-checked; the wildcard lets callers pass
     * lists of QChatMessage subtypes directly.
     */
    private final List<? extends QChatMessage> msgList;

    public QChatGetQuickCommentsParam(long serverId, long channelId, List<? extends QChatMessage> msgList) {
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
