package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 分页返回频道成员参数
 */
public class QChatGetChannelMembersByPageParam {

    private final @NonNull
    Long serverId,
    channelId,
    timeTag;
    private Integer limit;

    /**
     * 构造参数
     *
     * @param serverId 服务器id
     * @param channelId 频道id
     * @param timeTag 	染色时间戳
     */
    public QChatGetChannelMembersByPageParam(@NonNull Long serverId, @NonNull Long channelId, @NonNull Long timeTag) {
        // The parameters are boxed, and @NonNull is only a lint hint, so a null is stored without
        // a runtime check.
        this.serverId = serverId;
        this.channelId = channelId;
        this.timeTag = timeTag;
    }

    public @NonNull
    Long getServerId() {
        return serverId;
    }

    public @NonNull
    Long getChannelId() {
        return channelId;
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
        // Any value is accepted, including null; limit stays null until this is called.
        this.limit = limit;
    }
}
