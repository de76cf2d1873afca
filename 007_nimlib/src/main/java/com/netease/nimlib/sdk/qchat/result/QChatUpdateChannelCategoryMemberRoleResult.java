/*
 * Wraps the channel category member role returned after an update as one serializable value; the
 * reference is stored as given, with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;

import java.io.Serializable;

public class QChatUpdateChannelCategoryMemberRoleResult implements Serializable {

    private final QChatChannelCategoryMemberRole role;

    public QChatUpdateChannelCategoryMemberRoleResult(QChatChannelCategoryMemberRole role) {
        this.role = role;
    }

    public QChatChannelCategoryMemberRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryMemberRoleResult{" +
                "role=" + role +
                '}';
    }
}
