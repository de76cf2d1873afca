/*
 * Wraps the channel role returned after an update as one serializable value, storing the reference
 * as given with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.io.Serializable;

/**
 * 更新频道身份组结果
 */
public class QChatUpdateChannelRoleResult implements Serializable {

    private final QChatChannelRole role;

    public QChatUpdateChannelRoleResult(QChatChannelRole role) {
        this.role = role;
    }

    public QChatChannelRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelRoleResult{" +
                "role=" + role +
                '}';
    }
}
