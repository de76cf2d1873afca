/*
 * Request for removing a list of accids from one server. The server ID is boxed from a primitive,
 * and the list is stored by reference.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 踢人参数
 */
public class QChatKickServerMembersParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final List<String> accids;

    public QChatKickServerMembersParam(long serverId, @NonNull List<String> accids) {
        this.serverId = serverId;
        this.accids = accids;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public List<String> getAccids() {
        return accids;
    }
}
