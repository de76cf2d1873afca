/*
 * Immutable request that removes one accid's member role from a channel category in a server. Both
 * IDs are boxed from primitives.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 撤销频道分组的身份组参数
 */
public class QChatRemoveChannelCategoryMemberRoleParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long categoryId;
    @NonNull
    private final String accid;

    /**
     * Only accid is a reference; it is stored without a null check, while the two IDs cannot be
     * null.
     */
    public QChatRemoveChannelCategoryMemberRoleParam(long serverId, long categoryId, @NonNull String accid) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.accid = accid;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getCategoryId() {
        return categoryId;
    }

    @NonNull
    public String getAccid() {
        return accid;
    }
}
