/*
 * Immutable request that pairs a server role with a channel in a server; the constructor fixes all
 * three ids and only getters follow.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 给个人频道添加角色权限接口请求参数
 */
public class QChatAddChannelRoleParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long channelId;
    @NonNull
    private final Long serverRoleId;

    /**
     * Arguments arrive as serverId, channelId, serverRoleId. All three are plain longs, so a
     * swapped order compiles but names the wrong channel or role.
     */
    public QChatAddChannelRoleParam(long serverId, long channelId, long serverRoleId) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.serverRoleId = serverRoleId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getServerRoleId() {
        return serverRoleId;
    }

    @NonNull
    public Long getChannelId() {
        return channelId;
    }

}
