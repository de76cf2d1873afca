/*
 * Returns the outcome of checking several permissions at once as a map from each QChatRoleResource
 * to the QChatRoleOption found for it.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.io.Serializable;
import java.util.Map;

/**
 * 权限判断结果
 */
public class QChatCheckPermissionsResult implements Serializable {

    private final Map<QChatRoleResource, QChatRoleOption> permissions;

    /**
     * Stores the caller's map reference as given, with no copy or null check, so a null map comes
     * back as null from getPermissions and later edits to the map are visible here.
     */
    public QChatCheckPermissionsResult(Map<QChatRoleResource, QChatRoleOption> permissions) {
        this.permissions = permissions;
    }

    /**
     * 权限
     * @return {@link QChatRoleResource} 到 {@link QChatRoleOption} 的映射
     */
    public Map<QChatRoleResource, QChatRoleOption> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "QChatCheckPermissionsResult{" +
                "permissions=" + permissions +
                '}';
    }
}
