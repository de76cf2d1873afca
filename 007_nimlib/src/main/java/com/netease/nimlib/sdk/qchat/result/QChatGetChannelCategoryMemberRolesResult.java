/*
 * Returns a batch of channel-category member roles as one list held in a final field.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;

import java.io.Serializable;
import java.util.List;

/**
 * 批量获取频道分组成员身份组返回
 */
public class QChatGetChannelCategoryMemberRolesResult implements Serializable {

    private final List<QChatChannelCategoryMemberRole> roleList;

    public QChatGetChannelCategoryMemberRolesResult(List<QChatChannelCategoryMemberRole> roleList) {
        // Stores the caller's list reference unchanged, so a null argument makes getRoleList
        // return null and later edits to that list are visible here.
        this.roleList = roleList;
    }

    /**
     * 频道分组成员身份组列表
     *
     * @return List {@link QChatChannelCategoryMemberRole}
     */
    public List<QChatChannelCategoryMemberRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoryMemberRolesResult{" +
                "roleList=" + roleList +
                '}';
    }
}
