/*
 * Wraps the channel category role returned after an update as one serializable value; the
 * reference is stored as given, with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.io.Serializable;

/**
 * 更新频道分组身份组结果
 */
public class QChatUpdateChannelCategoryRoleResult implements Serializable {

    private final QChatChannelCategoryRole role;

    public QChatUpdateChannelCategoryRoleResult(QChatChannelCategoryRole role) {
        this.role = role;
    }

    public QChatChannelCategoryRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryRoleResult{" +
                "role=" + role +
                '}';
    }
}
