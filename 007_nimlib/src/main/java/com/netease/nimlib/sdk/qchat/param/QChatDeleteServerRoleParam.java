/*
 * Immutable request to delete one role from one server; both ids are fixed by the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

public class QChatDeleteServerRoleParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long roleId;

    /**
     * Both longs are autoboxed into final fields. They share a type, so serverId must come first
     * and roleId second.
     */
    public QChatDeleteServerRoleParam(long serverId,
                                      long roleId) {
        this.serverId = serverId;
        this.roleId = roleId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getRoleId() {
        return roleId;
    }
}
