/*
 * Holds the server roles returned for a private channel category's black/white role lookup,
 * keeping the given list reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

/**
 * 获取私有自定义分组角色接口返回结果
 */

public class QChatGetExistingChannelCategoryBlackWhiteRolesResult implements Serializable {
    private List<QChatServerRole> roleList;

    public QChatGetExistingChannelCategoryBlackWhiteRolesResult(List<QChatServerRole> roleList) {
        // A null argument is stored as null, and later changes to the passed list are visible
        // through getRoleList.
        this.roleList = roleList;
    }

    public List<QChatServerRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        return "QChatGetExistingChannelCategoryBlackWhiteRolesResult{" +
                "roleList=" + roleList +
                '}';
    }
}
