/*
 * Carries a server id, a channel id, a list type, an operation type and one role id for changing a
 * channel's black or white role list. All fields are final and set only in the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * 更新子频道黑白名单列表
 */
public class QChatUpdateChannelBlackWhiteRolesParam {
    @NonNull
    private final Long serverId;

    @NonNull
    private final Long channelId;

    @NonNull
    private final QChatChannelBlackWhiteType type;

    @NonNull
    private final QChatChannelBlackWhiteOperateType operateType;

    /**
     * A single role per param object.
     */
    @NonNull
    private final Long roleId;

    public QChatUpdateChannelBlackWhiteRolesParam(@NonNull Long serverId, @NonNull Long channelId, @NonNull QChatChannelBlackWhiteType type, @NonNull QChatChannelBlackWhiteOperateType operateType, @NonNull Long roleId) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.operateType = operateType;
        this.roleId = roleId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getChannelId() {
        return channelId;
    }

    @NonNull
    public QChatChannelBlackWhiteType getType() {
        return type;
    }

    @NonNull
    public QChatChannelBlackWhiteOperateType getOperateType() {
        return operateType;
    }

    @NonNull
    public Long getRoleId() {
        return roleId;
    }
}
