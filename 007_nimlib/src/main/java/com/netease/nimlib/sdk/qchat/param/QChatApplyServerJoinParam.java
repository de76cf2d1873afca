/*
 * Request to apply to join a server. The serverId is fixed, the postscript is optional, and the
 * ttl is inherited from QChatServerJoinParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 用户申请加入超级群的申请入参
 */
public class QChatApplyServerJoinParam extends QChatServerJoinParam {
    @NonNull
    private final Long serverId;
    /**
     * 申请加入的附言
     */
    @NonNull
    private String postscript = "";

    public QChatApplyServerJoinParam(long serverId) {
        this.serverId = serverId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(@NonNull String postscript) {
        this.postscript = postscript;
    }

    /**
     * Both ttl overrides only delegate to QChatServerJoinParam; the value is kept in the
     * superclass.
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
