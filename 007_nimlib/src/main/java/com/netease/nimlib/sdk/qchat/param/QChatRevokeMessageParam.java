/*
 * Bundles what is needed to revoke a message: the update options plus the server, channel, time
 * and server-side message id that locate the message. All values are fixed at construction and
 * exposed only through getters.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 撤回消息 参数
 */
public class QChatRevokeMessageParam {
    // 更新参数
    @NonNull
    private final QChatUpdateParam updateParam;
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long channelId;
    @NonNull
    private final Long time;
    @NonNull
    private final Long msgIdServer;

    /**
     * The four numeric values arrive as primitives and are boxed, so their getters never return
     * null; only updateParam depends on the caller passing a non-null object.
     */
    public QChatRevokeMessageParam(@NonNull QChatUpdateParam updateParam, long serverId, long channelId, long time, long msgIdServer) {
        this.updateParam = updateParam;
        this.serverId = serverId;
        this.channelId = channelId;
        this.time = time;
        this.msgIdServer = msgIdServer;
    }

    @NonNull
    public QChatUpdateParam getUpdateParam() {
        return updateParam;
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
    public Long getTime() {
        return time;
    }

    @NonNull
    public Long getMsgIdServer() {
        return msgIdServer;
    }
}
