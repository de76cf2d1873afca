/*
 * Immutable page request for the roles held by one accid in one server. The time tag positions the
 * page and the limit sets its size.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 获取用户拥有的身份组参数
 */
public class QChatGetServerRolesByAccidParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final String accid;
    @NonNull
    private final Long timeTag;
    @NonNull
    private final Integer limit;

    public QChatGetServerRolesByAccidParam(long serverId, @NonNull String accid, long timeTag, int limit) {
        this.serverId = serverId;
        this.accid = accid;
        this.timeTag = timeTag;
        this.limit = limit;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public String getAccid() {
        return accid;
    }

    @NonNull
    public Long getTimeTag() {
        return timeTag;
    }

    @NonNull
    public Integer getLimit() {
        return limit;
    }
}
