/*
 * Immutable page request for a server's member list, positioned by a time tag and capped by a
 * limit.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

public class QChatGetServerMembersByPageParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long timeTag;
    @NonNull
    private final Integer limit;

    /**
     * Primitive arguments are boxed into the fields, so all three getters return non-null values,
     * including for zero arguments.
     */
    public QChatGetServerMembersByPageParam(long serverId, long timeTag, int limit) {
        this.serverId = serverId;
        this.timeTag = timeTag;
        this.limit = limit;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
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
