package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * A page of a server's roles: those with a priority above the given one, up to limit of them;
 * with a channel or category id, how each is set up there.
 */
public class QChatGetServerRolesParam {

    private final Long serverId;

    private final Long priority;

    private Integer limit;

    private Long channelId;

    private Long categoryId;

    public QChatGetServerRolesParam(long serverId, long priority) {
        this.serverId = serverId;
        this.priority = priority;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getPriority() {
        return priority;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }
}
