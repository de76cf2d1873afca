package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 批量获取分组列表的参数
 */
public class QChatGetChannelCategoriesByPageParam {
    private final @NonNull
    Long serverId;
    private final @NonNull
    Long timeTag;
    private       Integer limit;

    /**
     * @param serverId 服务器id
     * @param timeTag  染色时间戳
     */
    public QChatGetChannelCategoriesByPageParam(long serverId, long timeTag) {
        // The long arguments are autoboxed, so serverId and timeTag can never be null.
        this.serverId  = serverId;
        this.timeTag   = timeTag;
    }

    public @NonNull
    Long getServerId() {
        return serverId;
    }

    public @NonNull
    Long getTimeTag() {
        return timeTag;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * @param limit 次数限制
     */
    public void setLimit(Integer limit) {
        // Any value is accepted, including null or a negative; limit stays null until this is
        // called.
        this.limit = limit;
    }
}
