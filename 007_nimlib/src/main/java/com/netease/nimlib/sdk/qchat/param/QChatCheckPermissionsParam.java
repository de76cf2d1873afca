/*
 * Request to check a list of permissions at once. It has a server-wide form and a channel-scoped
 * form, chosen by the constructor; all three fields are final.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.util.List;

/**
 * 检查用户权限组请求
 */
public class QChatCheckPermissionsParam {
    @NonNull
    private final Long serverId;
    /**
     * Null when the constructor without a channel is used; a boxed value otherwise. Check for null
     * before unboxing.
     */
    private final Long channelId;
    /**
     * The list reference is kept as given, without a copy, so later changes to the caller's list
     * are visible through getPermissions.
     */
    private final List<QChatRoleResource> permissions;

    public QChatCheckPermissionsParam(long serverId, List<QChatRoleResource> permissions) {
        this.serverId = serverId;
        this.channelId = null;
        this.permissions = permissions;
    }

    /**
     * The channel-scoped overload. For example, (10, 3, list) makes getChannelId() return 3, while
     * (10, list) leaves it null.
     */
    public QChatCheckPermissionsParam(long serverId, long channelId, List<QChatRoleResource> permissions) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.permissions = permissions;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public List<QChatRoleResource> getPermissions() {
        return permissions;
    }
}
