/*
 * Shared base for requests that change a server member's mute status: the server ID and target
 * account are fixed at construction, and an optional custom extension can be set later. isValid
 * checks the two fixed fields, and toString prints all three.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.text.TextUtils;

/**
 *更新服务器成员禁言参数基类
 */
public abstract class QChatUpdateServerMemberBanParam {
    /**
     * 服务器 ID
     */
    private final long serverId;
    /**
     * 被添加禁言列表的用户 accid
     */
    private final String targetAccid;
    /**
     * 用户自定义拓展字段
     */
    private String customExt;

    public QChatUpdateServerMemberBanParam(long serverId, String targetAccid) {
        this.serverId = serverId;
        this.targetAccid = targetAccid;
    }

    public long getServerId() {
        return serverId;
    }

    public String getTargetAccid() {
        return targetAccid;
    }

    public String getCustomExt() {
        return customExt;
    }

    public void setCustomExt(String customExt) {
        this.customExt = customExt;
    }

    /**
     * Reads the fields through their getters, so a subclass that overrides a getter changes what
     * is validated. The check requires serverId above zero and a non-empty account, and customExt
     * is never checked.
     */
    public boolean isValid() {
        if (getServerId() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(getTargetAccid())) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerMemberBanParam{" +
                "serverId=" + serverId +
                ", targetAccid='" + targetAccid + '\'' +
                ", customExt='" + customExt + '\'' +
                '}';
    }
}
