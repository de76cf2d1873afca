/*
 * Request to generate an invite code for a server, with an optional ttl. It also offers a validity
 * check on the id and a readable toString.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.Nullable;

public class QChatGenerateInviteCodeParam {

    private final long serverId;
    /**
     * Null until setTtl is called; the getter is nullable to match.
     */
    private Long ttl;

    public QChatGenerateInviteCodeParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setTtl(@Nullable Long ttl) {
        this.ttl = ttl;
    }

    @Nullable
    public Long getTtl() {
        return ttl;
    }

    /**
     * True only when serverId is positive. For example, 7 passes, while 0 and -1 fail.
     */
    public boolean isValid() {
        return serverId > 0;
    }

    /**
     * With serverId 5 and no ttl set, this returns QChatGenerateInviteCodeParam{serverId=5,
     * ttl=null}.
     */
    @Override
    public String toString() {
        return "QChatGenerateInviteCodeParam{" +
                "serverId=" + serverId +
                ", ttl=" + ttl +
                '}';
    }
}
