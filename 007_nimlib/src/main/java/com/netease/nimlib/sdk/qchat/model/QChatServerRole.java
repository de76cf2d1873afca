/*
 * Holds a server role as read back, with getters only: its ids, name, icon, extension, resource
 * options, type, member count, priority and times.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import java.util.Map;
import java.io.Serializable;

public interface QChatServerRole extends Serializable {

    long getServerId();

    long getRoleId();

    String getName();

    String getIcon();

    String getExtension();

    /**
     * Maps each resource to the option this role holds for it.
     */
    Map<QChatRoleResource, QChatRoleOption> getResourceAuths();

    QChatRoleType getType();

    long getMemberCount();

    long getPriority();

    long getCreateTime();

    long getUpdateTime();
}
