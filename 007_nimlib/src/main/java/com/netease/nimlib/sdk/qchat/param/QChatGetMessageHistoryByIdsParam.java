/*
 * Names one server and channel plus a list of message references, so that a batch of history
 * messages can be fetched by reference in a single request; everything is fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;

import java.util.List;

public class QChatGetMessageHistoryByIdsParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long channelId;
    @NonNull
    private final List<QChatMessageRefer> messageReferList;

    /**
     * The IDs are autoboxed and cannot be null; the list is kept by reference, so the caller
     * should not change it after building the parameter.
     */
    public QChatGetMessageHistoryByIdsParam(long serverId, long channelId, @NonNull List<QChatMessageRefer> messageReferList) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.messageReferList = messageReferList;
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
    public List<QChatMessageRefer> getMessageReferList() {
        return messageReferList;
    }
}
