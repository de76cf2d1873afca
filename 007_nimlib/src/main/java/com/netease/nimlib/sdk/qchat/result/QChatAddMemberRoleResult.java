/*
 * Returns the member role created by an add-member-role call, held in a final field assigned only
 * in the constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.io.Serializable;

/**
 * 添加成员身份组结果
 */
public class QChatAddMemberRoleResult implements Serializable {

    private final QChatMemberRole role;

    public QChatAddMemberRoleResult(QChatMemberRole role) {
        this.role = role;
    }

    /**
     * 成员身份组
     *
     * @return {@link QChatMemberRole}
     */
    public QChatMemberRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        // A null role shows as role=null instead of raising an exception.
        return "QChatAddMemberRoleResult{" +
                "role=" + role +
                '}';
    }
}
