/*
 * Carries a server id, a category id, one account id and a map from resource to option for setting
 * that member's permissions in a category. All fields are final and set in the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.util.Map;

/**
 * 更新子频道分组成员权限参数
 */
public class QChatUpdateChannelCategoryMemberRoleParam {

    @NonNull
    private final Long serverId;

    @NonNull
    private final Long categoryId;

    @NonNull
    private final String accid;

    @NonNull
    private final Map<QChatRoleResource, QChatRoleOption> resourceAuths;

    /**
     * The two ids arrive as primitives and are boxed, so their getters never return null.
     */
    public QChatUpdateChannelCategoryMemberRoleParam(long serverId, long categoryId, @NonNull String accid, @NonNull Map<QChatRoleResource, QChatRoleOption> resourceAuths) {
        this.serverId = serverId;
        this.accid = accid;
        this.categoryId = categoryId;
        // The map is stored as the caller's reference, not a copy, so later edits show through
        // getResourceAuths.
        this.resourceAuths = resourceAuths;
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
    public String getAccid() {
        return accid;
    }

    @NonNull
    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }
}
