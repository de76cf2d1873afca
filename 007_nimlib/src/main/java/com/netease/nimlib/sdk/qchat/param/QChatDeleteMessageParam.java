/*
 * Immutable request to delete a message. It wraps a QChatUpdateParam together with the server,
 * channel, time and msgIdServer values that point to the message.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 删除消息接口请求参数
 */
public class QChatDeleteMessageParam {
    /**
     * The update parameters are kept by reference and returned unchanged by getUpdateParam.
     */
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
     * The long arguments come after updateParam in this order: serverId, channelId, time,
     * msgIdServer. All four have the same type, so the compiler cannot catch a wrong order.
     */
    public QChatDeleteMessageParam(@NonNull QChatUpdateParam updateParam, long serverId, long channelId, long time, long msgIdServer) {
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
