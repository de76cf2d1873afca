/*
 * Carries a server id, a channel id, a role id and a map from resource to option for setting a
 * role's permissions in one channel. All fields are final and set only in the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.util.Map;

/**
 * 更新频道角色权限参数
 */
public class QChatUpdateChannelRoleParam {
    @NonNull
    private final Long serverId;

    @NonNull
    private final Long channelId;

    @NonNull
    private final Long roleId;

    @NonNull
    private final Map<QChatRoleResource, QChatRoleOption> resourceAuths;

    /**
     * The three ids are primitives boxed on assignment, so they are never null.
     */
    public QChatUpdateChannelRoleParam(long serverId, long channelId, long roleId, @NonNull Map<QChatRoleResource, QChatRoleOption> resourceAuths) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.roleId = roleId;
        // Stored as the caller's map without copying, so changes made to it later are seen here.
        this.resourceAuths = resourceAuths;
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


    @NonNull
    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }
}
