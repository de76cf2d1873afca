/*
 * Paged query for a channel's black or white list of roles. It has the same shape as the member
 * query: fixed server, channel, type and timeTag, with an optional limit.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * 获取频道黑白名单列表入参
 */
public class QChatGetChannelBlackWhiteRolesByPageParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long channelId;
    /**
     * 黑白名单类型
     */
    @NonNull
    private final QChatChannelBlackWhiteType type;
    /**
     * 查询起始时间戳
     */
    @NonNull
    private final Long timeTag;
    /**
     * Null until setLimit is called, because the constructor leaves it unassigned.
     */
    private Integer limit;

    /**
     * All four arguments are kept as passed. serverId and channelId share the Long type, so their
     * order matters and the compiler will not flag a swap.
     */
    public QChatGetChannelBlackWhiteRolesByPageParam(@NonNull Long serverId, @NonNull Long channelId, @NonNull QChatChannelBlackWhiteType type, @NonNull Long timeTag) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.timeTag = timeTag;
    }

    /**
     * The only mutable field; all the others are final once the constructor has run.
     */
    public void setLimit(Integer limit) {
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

    /**
     * Returns the list type given at construction, which decides whether the black list or the
     * white list of roles is read.
     */
    @NonNull
    public QChatChannelBlackWhiteType getType() {
        return type;
    }

    @NonNull
    public Long getTimeTag() {
        return timeTag;
    }

    public Integer getLimit() {
        return limit;
    }
}
