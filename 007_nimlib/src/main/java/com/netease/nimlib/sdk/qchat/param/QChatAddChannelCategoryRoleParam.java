/*
 * Immutable request that pairs a server role with a category in a server; the constructor fixes
 * all three ids and only getters follow.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 给分组添加角色权限接口请求参数
 */
public class QChatAddChannelCategoryRoleParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long serverRoleId;
    @NonNull
    private final Long categoryId;

    /**
     * Arguments arrive as serverId, categoryId, serverRoleId. The last two are both plain longs,
     * so swapping them compiles without error and targets the wrong ids.
     */
    public QChatAddChannelCategoryRoleParam(long serverId, long categoryId, long serverRoleId) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.serverRoleId = serverRoleId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getServerRoleId() {
        return serverRoleId;
    }

    @NonNull
    public Long getCategoryId() {
        return categoryId;
    }
}
