/*
 * Wraps the single channel-category member role returned when a member role is added to a channel
 * category, keeping it in a final field that only the constructor sets.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;

import java.io.Serializable;

/**
 * 添加频道分组成员身份组结果
 */
public class QChatAddChannelCategoryMemberRoleResult implements Serializable {

    private final QChatChannelCategoryMemberRole role;

    public QChatAddChannelCategoryMemberRoleResult(QChatChannelCategoryMemberRole role) {
        this.role = role;
    }

    /**
     * 频道分组成员身份组
     *
     * @return {@link QChatChannelCategoryMemberRole}
     */
    public QChatChannelCategoryMemberRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        // String concatenation prints "role=null" when no role was given, so this never throws on
        // a null role.
        return "QChatAddChannelCategoryMemberRoleResult{" +
                "role=" + role +
                '}';
    }
}
