/*
 * Paged query for banned members of a server. It carries the server id and a timeTag that marks
 * where the page starts, plus an optional limit.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 获取超级节点服务器内被屏蔽的用户列表的入参
 */
public class QChatGetBannedServerMembersByPageParam {
    @NonNull
    private final Long serverId;
    /**
     * 起始时间毫秒戳，用于实现分页查询
     */
    @NonNull
    private final Long timeTag;

    /**
     * Stays null until setLimit is called; no constructor sets it.
     */
    private Integer limit;

    public QChatGetBannedServerMembersByPageParam(@NonNull Long serverId, @NonNull Long timeTag) {
        this.serverId = serverId;
        this.timeTag = timeTag;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getTimeTag() {
        return timeTag;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
