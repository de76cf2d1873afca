/*
 * Request for rejecting a user's application to join a server. It carries the server, the
 * applicant's accid, the request ID held by the base class and an optional postscript.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 拒绝加入服务器申请参数
 */
public class QChatRejectServerApplyParam extends QChatJoinServerOperationParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final String accid;
    /**
     * Starts as an empty string, so the postscript has a non-null default when no setter is
     * called.
     */
    @NonNull
    private String postscript = "";

    /**
     * The request ID is passed straight to the base constructor, which stores it without a null
     * check.
     */
    public QChatRejectServerApplyParam(long serverId, @NonNull String accid, Long requestId) {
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
     * Only forwards to the base getter, so the value is the request ID given to the constructor.
     */
    @Override
    public Long getRequestId() {
        return super.getRequestId();
    }
}
