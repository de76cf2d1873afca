/*
 * Holds a server's role list together with a set of Long values labelled as membership markers.
 * Both collections are rebuilt from the arguments into owned ArrayList and HashSet instances, so
 * neither field is ever null.
 */
package com.netease.nimlib.sdk.qchat.result;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取服务器圈子角色列表结果
 */
public class QChatGetServerRolesResult implements Serializable {

    /**
     * 服务器圈子角色列表
     */
    @NonNull
    private final List<QChatServerRole> roleList;

    /**
     * 服务器圈子身份组标记列表
     */
    @NonNull
    private final Set<Long> isMemberSet;

    public QChatGetServerRolesResult(List<QChatServerRole> roles, Set<Long> memberSet) {
        this.roleList = new ArrayList<>();
        // Order and duplicates from the source list are kept. A null list gives an empty result.
        if (roles != null) {
            this.roleList.addAll(roles);
        }
        // Copying into a HashSet drops any duplicate IDs and does not preserve the source order.
        // For example, input {3, 3, 7} becomes two entries. A null set gives an empty set.
        this.isMemberSet = new HashSet<>();
        if (memberSet != null) {
            this.isMemberSet.addAll(memberSet);
        }
    }

    /**
     * 获取圈子角色列表
     *
     * @return 圈子角色列表
     */
    @NonNull
    public List<QChatServerRole> getRoleList() {
        return roleList;
    }

    /**
     * 获取圈子身份组标记列表
     *
     * @return 圈子身份组标记列表
     */
    @NonNull
    public Set<Long> getIsMemberSet() {
        // Returns the owned set itself, so callers who add or remove IDs change this result.
        return isMemberSet;
    }

    @Override
    public String toString() {
        return "QChatGetServerRolesResult{" +
                "roleList=" + roleList +
                ", isMemberSet=" + isMemberSet +
                '}';
    }
}
