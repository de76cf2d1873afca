/*
 * Immutable request that carries only the id of the server to delete.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 删除服务器接口请求参数
 */
public class QChatDeleteServerParam {
    @NonNull
    private final Long serverId;

    /**
     * The long id is autoboxed, so getServerId never returns null.
     */
    public QChatDeleteServerParam(long serverId) {
        this.serverId = serverId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }
}
