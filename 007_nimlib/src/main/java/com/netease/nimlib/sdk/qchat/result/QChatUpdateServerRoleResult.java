/*
 * Wraps the server role returned after an update as one serializable value, storing the reference
 * as given with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;

/**
 * 更新服务器身份组信息结果
 */
public class QChatUpdateServerRoleResult implements Serializable {

    private final QChatServerRole role;

    public QChatUpdateServerRoleResult(QChatServerRole role) {
        this.role = role;
    }

    public QChatServerRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerRoleResult{" +
                "role=" + role +
                '}';
    }
}
