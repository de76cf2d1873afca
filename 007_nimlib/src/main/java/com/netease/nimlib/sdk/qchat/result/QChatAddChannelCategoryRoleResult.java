/*
 * Carries the channel-category role created by an add-role call back to the caller as one
 * serializable value whose reference is fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.io.Serializable;

/**
 * 添加频道分组身份组结果
 */
public class QChatAddChannelCategoryRoleResult implements Serializable{

    private final QChatChannelCategoryRole role;


    public QChatAddChannelCategoryRoleResult(QChatChannelCategoryRole role) {
        this.role = role;
    }

    /**
     * 返回创建的身份组
     * @return {@link QChatChannelCategoryRole}
     */
    public QChatChannelCategoryRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        // Output depends on the role's own toString; a null role prints as role=null rather than
        // failing.
        return "QChatAddChannelCategoryRoleResult{" +
                "role=" + role +
                '}';
    }
}
