package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 获取频道分组下配置的成员身份组
 */
public class QChatGetChannelCategoryMemberRolesParam {

    private final @NonNull
    Long serverId,
    categoryId,
    timeTag;

    /**
     * This is null after the three-argument constructor, and there is no setter, so a limit can
     * only be given at construction.
     */
    private Integer limit;

    /**
     * 构造参数
     *
     * @param serverId   服务器id
     * @param categoryId 频道分组id
     * @param timeTag    染色时间戳
     */
    public QChatGetChannelCategoryMemberRolesParam(long serverId, long categoryId, long timeTag) {
        // The long arguments are autoboxed, so the ids are never null.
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
    public QChatGetChannelCategoryMemberRolesParam(long serverId, long categoryId, long timeTag,
            int limit) {
        this.serverId   = serverId;
        this.categoryId = categoryId;
        this.timeTag    = timeTag;
        // The int argument is boxed, so limit is never null on this path.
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
