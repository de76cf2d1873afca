/*
 * Parameter for paging through the members that hold one server role. Server, role, time tag and
 * limit are fixed at construction, while accid is optional and is set afterwards through its
 * setter.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

public class QChatGetMembersFromServerRoleParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final Long roleId;
    @NonNull
    private final Long timeTag;
    @NonNull
    private final Integer limit;

    /**
     * This is the only mutable field; it stays null until setAccid is called, and the setter also
     * accepts null.
     */
    private String accid;

    /**
     * Boxing the primitive arguments guarantees that every final field is non-null.
     */
    public QChatGetMembersFromServerRoleParam(long serverId, long roleId, long timeTag, int limit) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.timeTag = timeTag;
        this.limit = limit;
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
    public Long getTimeTag() {
        return timeTag;
    }

    @NonNull
    public Integer getLimit() {
        return limit;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }
}
