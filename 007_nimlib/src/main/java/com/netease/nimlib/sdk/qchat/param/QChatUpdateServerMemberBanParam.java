/*
 * Abstract base for requests about one server member, naming the server ID and target account at
 * construction, plus an optional custom extension string set later. Being abstract, it can only be
 * instantiated through a subclass.
 */
package com.netease.nimlib.sdk.qchat.param;

public abstract class QChatUpdateServerMemberBanParam {
    private final long serverId;

    private final String targetAccid;

    // 扩展字段
    private String customExt;

    public QChatUpdateServerMemberBanParam(long serverId, String targetAccid) {
        this.serverId = serverId;
        this.targetAccid = targetAccid;
    }

    /**
     * 服务器 Id
     *
     */
    public long getServerId() {
        return serverId;
    }

    /**
     * 目标账号
     *
     */
    public String getTargetAccid() {
        return targetAccid;
    }

    /**
     * 扩展字段
     *
     */
    public String getCustomExt() {
        return customExt;
    }

    /**
     * 扩展字段
     *
     */
    public void setCustomExt(String customExt) {
        this.customExt = customExt;
    }
}
