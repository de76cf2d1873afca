/*
 * Returns the roles fetched for a channel as one list in a final field set only by the
 * constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.io.Serializable;
import java.util.List;

/**
 * 获取子频道身份组结果
 */
public class QChatGetChannelRolesResult implements Serializable {

    private final List<QChatChannelRole> roleList;

    public QChatGetChannelRolesResult(List<QChatChannelRole> roleList) {
        // The caller's list is kept by reference, so a null argument yields null from getRoleList.
        this.roleList = roleList;
    }

    /**
     * 子频道身份组列表
     *
     * @return List {@link QChatChannelRole}
     */
    public List<QChatChannelRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        return "QChatGetChannelRolesResult{" +
                "roleList=" + roleList +
                '}';
    }
}
