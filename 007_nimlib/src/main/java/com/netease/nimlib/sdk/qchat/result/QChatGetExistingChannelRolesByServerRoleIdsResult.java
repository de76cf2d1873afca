/*
 * Carries the channel roles found for a set of server role IDs. The reference is final but the
 * list is not copied, so its contents can still change.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.io.Serializable;
import java.util.List;

/**
 * 频道角色列表结果
 */

public class QChatGetExistingChannelRolesByServerRoleIdsResult implements Serializable {

    /**
     * 频道角色列表
     */
    private final List<QChatChannelRole> roleList;

    public QChatGetExistingChannelRolesByServerRoleIdsResult(List<QChatChannelRole> roleList) {
        // Stores the argument directly, so null stays null and the caller's list is shared with
        // this result.
        this.roleList = roleList;
    }

    /**
     * 获取频道角色列表
     *
     * @return 频道角色列表
     */
    public List<QChatChannelRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        return "QChatGetExistingChannelRolesByServerRoleIdsResult{" +
                "roleList=" + roleList +
                '}';
    }
}
