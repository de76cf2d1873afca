/*
 * Holds the server, channel and role identifiers needed to remove a role from one channel. The
 * values are fixed at construction and only read back afterwards.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 移除频道角色 参数
 */
public class QChatRemoveChannelRoleParam {

    //服务器Id
    @NonNull
    private final Long serverId;

    //频道ID
    @NonNull
    private final Long channelId;

    // roleid
    @NonNull
    private final Long roleId;

    /**
     * Boxing the primitive longs means every Long getter here returns a non-null value.
     */
    public QChatRemoveChannelRoleParam(long serverId, long channelId, long roleId) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.roleId = roleId;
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
    public Long getRoleId() {
        return roleId;
    }
}
