/*
 * Immutable request that names a server, a channel in it and an accid, all fixed at construction
 * and exposed through getters only.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 添加/移除个人频道内的角色权限接口请求参数
 */
public class QChatAddMemberRoleParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long channelId;
    @NonNull
    private final String accid;

    /**
     * The long ids are autoboxed, so their getters never return null; accid is kept exactly as the
     * caller passed it.
     */
    public QChatAddMemberRoleParam(long serverId, long channelId, @NonNull String accid) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.accid = accid;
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
    public String getAccid() {
        return accid;
    }
}
