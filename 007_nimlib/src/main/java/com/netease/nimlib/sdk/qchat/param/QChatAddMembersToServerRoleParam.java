/*
 * Immutable request that adds a list of accids to one role in one server; the constructor sets the
 * server id, the role id and the list, and getters only read them.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

public class QChatAddMembersToServerRoleParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long roleId;
    @NonNull
    private final List<String> accids;

    /**
     * The list reference is stored without a copy, so any later change the caller makes to that
     * list shows up in getAccids. The two ids are autoboxed and are never null.
     */
    public QChatAddMembersToServerRoleParam(long serverId,
                                            long roleId,
                                            @NonNull List<String> accids) {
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
