/*
 * Immutable request for accepting a join application: it holds a serverId and an accid, and it
 * passes a requestId to QChatJoinServerOperationParam, which returns it later.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 同意用户申请加入超级群的申请入参
 */
public class QChatAcceptServerApplyParam extends QChatJoinServerOperationParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final String accid;

    /**
     * The requestId is not stored in this class; it goes straight to the superclass constructor,
     * and getRequestId reads it back from there.
     */
    public QChatAcceptServerApplyParam(@NonNull Long serverId, @NonNull String accid, Long requestId) {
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
