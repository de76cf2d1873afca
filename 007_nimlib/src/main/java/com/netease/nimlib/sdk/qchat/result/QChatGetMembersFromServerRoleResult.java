/*
 * Carries the role-member entries found for one server role. The final field holds the list
 * exactly as passed in, so null or later edits show through.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRoleMember;

import java.io.Serializable;
import java.util.List;

/**
 * 查看某个身份组的成员结果
 */
public class QChatGetMembersFromServerRoleResult implements Serializable {

    /**
     * 服务器圈子下指定角色的成员列表
     */
    private final List<QChatServerRoleMember> roleMemberList;

    public QChatGetMembersFromServerRoleResult(List<QChatServerRoleMember> roleMemberList) {
        // No defensive copy is made, so the getter returns the same list object the constructor
        // received, including null.
        this.roleMemberList = roleMemberList;
    }

    /**
     * 获取指定角色的成员列表
     *
     * @return 指定角色的成员列表
     */
    public List<QChatServerRoleMember> getRoleMemberList() {
        return roleMemberList;
    }

    @Override
    public String toString() {
        return "QChatGetMembersFromServerRoleResult{" +
                "roleMemberList=" + roleMemberList +
                '}';
    }
}
