/*
 * Immutable request that names a server, a category in that server and an accid; all three values
 * are set at construction and are only read after that.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 添加/移除分组内的角色权限接口请求参数
 */
public class QChatAddChannelCategoryMemberRoleParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long categoryId;
    @NonNull
    private final String accid;

    /**
     * The primitive long ids are autoboxed into the Long fields, so getServerId and getCategoryId
     * can never return null; accid is stored as passed.
     */
    public QChatAddChannelCategoryMemberRoleParam(long serverId, long categoryId, @NonNull String accid) {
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
