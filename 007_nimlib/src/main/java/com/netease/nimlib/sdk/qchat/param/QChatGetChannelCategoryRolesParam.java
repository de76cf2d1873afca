package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 获取某个频道分组下应用的服务器身份组
 */
public class QChatGetChannelCategoryRolesParam {

    private final @NonNull
    Long serverId,
    categoryId,
    timeTag;
    /**
     * This is null after the three-argument constructor, and there is no setter to add it later.
     */
    private Integer limit;

    /**
     * Leaves limit null; the four-argument constructor is the only way to give one.
     */
    public QChatGetChannelCategoryRolesParam(long serverId, long categoryId, long timeTag) {
        this.serverId   = serverId;
        this.categoryId = categoryId;
        this.timeTag    = timeTag;
    }

    /**
     * 构造参数
     *
     * @param serverId   服务器id
     * @param categoryId 频道分组id
     * @param timeTag    染色时间戳
     * @param limit      次数限制
     */
    public QChatGetChannelCategoryRolesParam(long serverId, long categoryId, long timeTag,
            int limit) {
        this.serverId   = serverId;
        this.categoryId = categoryId;
        this.timeTag    = timeTag;
        this.limit      = limit;
    }

    public @NonNull
    Long getServerId() {
        return serverId;
    }

    public @NonNull
    Long getCategoryId() {
        return categoryId;
    }

    public @NonNull
    Long getTimeTag() {
        return timeTag;
    }

    public Integer getLimit() {
        return limit;
    }
}
