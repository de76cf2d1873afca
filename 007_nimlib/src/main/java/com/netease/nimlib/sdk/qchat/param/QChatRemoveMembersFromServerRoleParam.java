/*
 * Holds a server id, a role id and a list of accounts to be removed from that server role. The
 * values are fixed at construction and read back unchanged through getters.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 驱逐服务器角色成员参数
 */
public class QChatRemoveMembersFromServerRoleParam {

    //服务器Id
    @NonNull
    private final Long serverId;

    //角色ID
    @NonNull
    private final Long roleId;

    //需要被移除的accid列表
    @NonNull
    private final List<String> accids;

    /**
     * The list reference is kept rather than copied, so later changes the caller makes to that
     * list show through getAccids.
     */
    public QChatRemoveMembersFromServerRoleParam(long serverId, long roleId, @NonNull List<String> accids) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.accids = accids;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getRoleId() {
        return roleId;
    }

    @NonNull
    public List<String> getAccids() {
        return accids;
    }
}
