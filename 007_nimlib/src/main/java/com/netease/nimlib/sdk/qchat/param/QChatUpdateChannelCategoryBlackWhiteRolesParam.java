/*
 * Carries a server id, a category id, a list type, an operation type and one role id for changing
 * a category's black or white role list. All fields are final and set only in the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * 更新子频道分组黑白名单参数
 */
public class QChatUpdateChannelCategoryBlackWhiteRolesParam {
    @NonNull
    private final Long serverId;

    @NonNull
    private final Long categoryId;

    @NonNull
    private final QChatChannelBlackWhiteType type;

    @NonNull
    private final QChatChannelBlackWhiteOperateType operateType;

    /**
     * A single role per param object.
     */
    @NonNull
    private final Long roleId;

    public QChatUpdateChannelCategoryBlackWhiteRolesParam(@NonNull Long serverId, @NonNull Long categoryId, @NonNull QChatChannelBlackWhiteType type, @NonNull QChatChannelBlackWhiteOperateType operateType, @NonNull Long roleId) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.type = type;
        this.operateType = operateType;
        this.roleId = roleId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getCategoryId() {
        return categoryId;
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
