/*
 * Request for joining a server with an invite code and an optional postscript. It also provides a
 * validity check and a readable toString for logging.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.Nullable;

public class QChatJoinByInviteCodeParam {
    private final long serverId;
    private final String inviteCode;
    /**
     * Optional and mutable: it stays null unless setPostscript is called, and the setter accepts
     * null.
     */
    private String postscript;

    public QChatJoinByInviteCodeParam(long serverId, String inviteCode) {
        this.serverId = serverId;
        this.inviteCode = inviteCode;
    }

    public long getServerId() {
        return serverId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setPostscript(@Nullable String postscript) {
        this.postscript = postscript;
    }

    public String getPostscript() {
        return postscript;
    }

    /**
     * Only serverId is inspected: for example, 0 or -5 give false and 12 gives true, whatever
     * inviteCode and postscript hold.
     */
    public boolean isValid() {
        return serverId > 0;
    }

    /**
     * Null strings are printed as the text null inside the quotes, for example inviteCode='null'.
     */
    @Override
    public String toString() {
        return "QChatJoinByInviteCodeParam{" +
                "serverId=" + serverId +
                ", inviteCode='" + inviteCode + '\'' +
                ", postscript='" + postscript + '\'' +
                '}';
    }
}
