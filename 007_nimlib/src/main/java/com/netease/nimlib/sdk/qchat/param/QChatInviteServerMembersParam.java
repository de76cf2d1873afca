/*
 * Request for inviting a list of accids into one server, with an optional postscript. TTL handling
 * comes from the superclass and is only re-declared here.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 邀请用户参数
 */
public class QChatInviteServerMembersParam extends QChatServerJoinParam {
    private @NonNull final Long serverId;
    private @NonNull final List<String> accids;
    /**
     * Defaults to an empty string, so getPostscript returns a non-null value unless the setter is
     * handed null despite its annotation.
     */
    private @NonNull String postscript = "";

    /**
     * serverId is autoboxed and cannot be null; the accids list is stored by reference.
     */
    public QChatInviteServerMembersParam(long serverId, List<String> accids) {
        this.serverId = serverId;
        this.accids = accids;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public List<String> getAccids() {
        return accids;
    }

    @NonNull
    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(@NonNull String postscript) {
        this.postscript = postscript;
    }

    /**
     * Both TTL overrides only forward to the superclass, so their behaviour is exactly that of the
     * inherited getter and setter.
     */
    @Override
    public Long getTtl() {
        return super.getTtl();
    }

    @Override
    public void setTtl(Long ttl) {
        super.setTtl(ttl);
    }
}
