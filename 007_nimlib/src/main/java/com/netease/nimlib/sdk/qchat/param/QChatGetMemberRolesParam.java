/*
 * Immutable holder for a paged query of member roles in one channel of one server. The time tag
 * marks the page position and the limit caps the page size.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 获取用户身份组参数
 */
public class QChatGetMemberRolesParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long channelId;
    @NonNull
    private final Long timeTag;
    @NonNull
    private final Integer limit;

    /**
     * Arguments are primitives autoboxed into the Long and Integer fields, so none of the fields
     * can be null; a zero argument is stored as zero.
     */
    public QChatGetMemberRolesParam(long serverId, long channelId, long timeTag, int limit) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.timeTag = timeTag;
        this.limit = limit;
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
    public Long getTimeTag() {
        return timeTag;
    }

    public Integer getLimit() {
        return limit;
    }
}
