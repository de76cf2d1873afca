/*
 * Holds the channel role produced when a role is added to a channel, set once by the constructor
 * and read through the getter.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.io.Serializable;

/**
 * 添加子频道身份组结果
 */
public class QChatAddChannelRoleResult implements Serializable {

    private final QChatChannelRole role;

    public QChatAddChannelRoleResult(QChatChannelRole role) {
        this.role = role;
    }

    /**
     * 子频道身份组
     *
     * @return {@link QChatChannelRole}
     */
    public QChatChannelRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        // Concatenation calls the role's toString, or prints null if the role is absent.
        return "QChatAddChannelRoleResult{" +
                "role=" + role +
                '}';
    }
}
