/*
 * Immutable request for accepting an invitation to a server: it holds a serverId and an accid, and
 * it passes a requestId to QChatJoinServerOperationParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 接受其他用户发出的入群邀请的入参
 */
public class QChatAcceptServerInviteParam extends QChatJoinServerOperationParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final String accid;

    /**
     * The requestId is only forwarded to the superclass; the getRequestId override returns
     * whatever the superclass returns.
     */
    public QChatAcceptServerInviteParam(@NonNull Long serverId, @NonNull String accid, Long requestId) {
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

    @Override
    public Long getRequestId() {
        return super.getRequestId();
    }
}
