/*
 * Holds the directly assigned member roles returned by a query, keeping the caller's list
 * reference without a copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.io.Serializable;
import java.util.List;

/**
 * 获取直接添加角色结果
 */

public class QChatGetMemberRolesResult implements Serializable {

    /**
     * 直接添加角色列表
     */
    private final List<QChatMemberRole> roleList;

    public QChatGetMemberRolesResult(List<QChatMemberRole> roleList) {
        // A null argument stays null, and edits to the original list are visible through
        // getRoleList.
        this.roleList = roleList;
    }

    /**
     * 获取 角色列表
     *
     * @return 角色列表
     */
    public List<QChatMemberRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        return "QChatGetMemberRolesResult{" +
                "roleList=" + roleList +
                '}';
    }
}
