/*
 * Request to check one permission for the current user. The check is either server-wide or scoped
 * to a channel, depending on which constructor builds it; all fields are final.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

/**
 * 检查用户权限请求
 */
public class QChatCheckPermissionParam {
    @NonNull
    private final Long serverId;
    /**
     * Set to null by the two-argument constructor and boxed from a long by the three-argument one,
     * so callers must null-check it before unboxing.
     */
    private final Long channelId;
    private final QChatRoleResource permission;

    public QChatCheckPermissionParam(long serverId, QChatRoleResource permission) {
        this.serverId = serverId;
        this.channelId = null;
        this.permission = permission;
    }

    /**
     * The channelId overload autoboxes the id. For example, the arguments (10, 3, p) give
     * getChannelId() == 3, while (10, p) gives null.
     */
    public QChatCheckPermissionParam(long serverId, long channelId, QChatRoleResource permission) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.permission = permission;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public QChatRoleResource getPermission() {
        return permission;
    }
}
