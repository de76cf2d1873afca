/*
 * Holds the three identifiers needed to remove a role from a channel category: the server, the
 * category and the role. All three are set once in the constructor and read back through getters,
 * and with no setters an instance cannot change after it is built.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 移除CategoryRole 参数
 */
public class QChatRemoveChannelCategoryRoleParam {

    //服务器Id
    @NonNull
    private final Long serverId;

    // 频道分组id
    @NonNull
    private final Long categoryId;

    // 要删除的roleid
    @NonNull
    private final Long roleId;

    /**
     * The primitive arguments are boxed into the Long fields, so the getters can never return null
     * even though their type allows it.
     */
    public QChatRemoveChannelCategoryRoleParam(long serverId, long categoryId, long roleId) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.roleId = roleId;
    }

    /**
     * 服务器id
     */
    @NonNull
    public Long getServerId() {
        return serverId;
    }

    /**
     * 分组id
     */
    @NonNull
    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * 角色id
     */
    @NonNull
    public Long getRoleId() {
        return roleId;
    }
}
