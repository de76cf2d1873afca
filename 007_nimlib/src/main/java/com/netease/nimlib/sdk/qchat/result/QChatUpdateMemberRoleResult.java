/*
 * Wraps the member role returned after an update as one serializable value, storing the reference
 * as given with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.io.Serializable;

/**
 * 更新成员身份组结果
 */
public class QChatUpdateMemberRoleResult implements Serializable {

    private final QChatMemberRole role;

    public QChatUpdateMemberRoleResult(QChatMemberRole role) {
        this.role = role;
    }

    public QChatMemberRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatUpdateMemberRoleResult{" +
                "role=" + role +
                '}';
    }
}
