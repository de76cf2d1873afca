/*
 * Carries the list of roles fetched for a channel category, fixed in a final field at
 * construction.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.io.Serializable;
import java.util.List;

/**
 * 获取频道分组身份组结果
 */
public class QChatGetChannelCategoryRolesResult implements Serializable {

    private final List<QChatChannelCategoryRole> roleList;

    public QChatGetChannelCategoryRolesResult(List<QChatChannelCategoryRole> roleList) {
        // No copy or null check is made; getRoleList returns the very list passed in.
        this.roleList = roleList;
    }

    /**
     * 频道分组身份组列表
     * @return List {@link QChatChannelCategoryRole}
     */
    public List<QChatChannelCategoryRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoryRolesResult{" +
                "roleList=" + roleList +
                '}';
    }
}
