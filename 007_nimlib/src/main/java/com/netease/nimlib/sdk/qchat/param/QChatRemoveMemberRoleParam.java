/*
 * Holds the server, channel and account needed to remove a member's role within one channel. The
 * values are fixed at construction and there are no setters.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 移除频道成员的角色 参数
 */
public class QChatRemoveMemberRoleParam {

    //服务器Id
    @NonNull
    private final Long serverId;

    //频道ID
    @NonNull
    private final Long channelId;

    //账号，必传
    @NonNull
    private final String accid;

    /**
     * The ids arrive as primitives and cannot be null, but the account string is stored exactly as
     * passed, so any null check is left to the caller.
     */
    public QChatRemoveMemberRoleParam(long serverId, long channelId, @NonNull String accid) {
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
