/*
 * Holds the server role returned after a role is created on a server, fixed at construction and
 * read through getRole.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;

/**
 * 服务器 角色
 */
public class QChatCreateServerRoleResult implements Serializable {

    private final QChatServerRole role;

    /**
     * No null check is made, so getRole returns exactly what was passed here.
     */
    public QChatCreateServerRoleResult(QChatServerRole role) {
        this.role = role;
    }

    /**
     * 创建的服务器角色信息
     *
     * @return QChatServerRole
     */
    public QChatServerRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatCreateServerRoleResult{" +
                "role=" + role +
                '}';
    }
}
