/*
 * Holds the server roles found for one account. The list passed to the constructor is kept by
 * reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

/**
 * 获取账号类服务器圈子角色列表结果
 */
public class QChatGetServerRolesByAccidResult implements Serializable {

    /**
     * 服务器圈子账号角色列表
     */
    private final List<QChatServerRole> roleList;

    public QChatGetServerRolesByAccidResult(List<QChatServerRole> roleList) {
        // There is no copying and no null check, so getRoleList can return null and shares any
        // edits to the source list.
        this.roleList = roleList;
    }

    /**
     * 获取圈子账号角色列表
     *
     * @return 角色列表
     */
    public List<QChatServerRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        return "QChatGetServerRolesByAccidResult{" +
                "roleList=" + roleList +
                '}';
    }
}
