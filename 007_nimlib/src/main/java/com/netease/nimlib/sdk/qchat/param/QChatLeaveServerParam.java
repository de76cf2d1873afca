/*
 * Holds the single server ID for a leave request; the ID is boxed from a primitive, so it is never
 * null.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 离开服务器参数
 */
public class QChatLeaveServerParam {
    @NonNull
    private final Long serverId;

    public QChatLeaveServerParam(long serverId) {
        this.serverId = serverId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }
}
