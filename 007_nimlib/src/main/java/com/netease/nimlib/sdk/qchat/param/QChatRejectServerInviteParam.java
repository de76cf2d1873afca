/*
 * Request for rejecting an invitation to join a server. It holds the server ID, an accid, the base
 * class's request ID and an optional postscript that defaults to empty.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 拒绝加入服务器邀请参数
 */
public class QChatRejectServerInviteParam extends QChatJoinServerOperationParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final String accid;
    @NonNull
    private String postscript = "";

    /**
     * accid is not annotated here, but the field that stores it is; the request ID goes straight
     * to the base class.
     */
    public QChatRejectServerInviteParam(long serverId, String accid, Long requestId) {
        super(requestId);
        this.serverId = serverId;
        this.accid = accid;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public String getAccid() {
        return accid;
    }

    @NonNull
    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(@NonNull String postscript) {
        this.postscript = postscript;
    }

    /**
     * This override adds nothing; it returns the request ID kept by the base class.
     */
    @Override
    public Long getRequestId() {
        return super.getRequestId();
    }
}
