package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * 分页获取频道分组下的黑白名单成员
 */
public class QChatGetChannelCategoryBlackWhiteMembersByPageParam {

    private final @NonNull
    Long serverId;

    private final @NonNull
    Long categoryId;

    private final @NonNull
    QChatChannelBlackWhiteType type;

    private final @NonNull
    Long timeTag;

    /**
     * This is the only optional field and the only one that is not final.
     */
    private Integer limit;

    /**
     * @param serverId   服务器id
     * @param categoryId 分组id
     * @param type       黑白名单类型
     * @param timeTag    染色时间戳
     */
    public QChatGetChannelCategoryBlackWhiteMembersByPageParam(
        @NonNull Long serverId,
        @NonNull Long categoryId,
        @NonNull QChatChannelBlackWhiteType type,
        @NonNull Long timeTag) {
        // All parameters are boxed, and @NonNull is only a lint hint, so a null argument is stored
        // without a runtime check.
        this.serverId   = serverId;
        this.categoryId = categoryId;
        this.type       = type;
        this.timeTag    = timeTag;
    }

    /**
     * @param limit 次数限制
     */
    public void setLimit(Integer limit) {
        // There is no range check; null or a negative value is stored as given.
        this.limit = limit;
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
    QChatChannelBlackWhiteType getType() {
        return type;
    }

    public @NonNull
    Long getTimeTag() {
        return timeTag;
    }

    public Integer getLimit() {
        return limit;
    }
}
