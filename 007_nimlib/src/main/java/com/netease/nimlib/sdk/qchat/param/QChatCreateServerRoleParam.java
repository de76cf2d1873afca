/*
 * Request to add a role to a server. The constructor fixes serverId, name and role type; icon,
 * extension and priority are optional setters; the anti-spam config is inherited.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;

/**
 * 新增服务器角色
 */
public class QChatCreateServerRoleParam extends QChatAntiSpamConfigParam {
    @NonNull
    private final Long serverId;
    @NonNull
    private final String name;
    @NonNull
    private final QChatRoleType type;
    /**
     * These three optional fields stay null until their setters are called, since the constructor
     * sets only the required ones.
     */
    private String icon;
    private String extension;
    private Long priority;

    /**
     * serverId is autoboxed, so it is never null; name and type are stored exactly as passed.
     */
    public QChatCreateServerRoleParam(long serverId,
                                      @NonNull String name,
                                      @NonNull QChatRoleType type) {
        this.serverId = serverId;
        this.name = name;
        this.type = type;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public QChatRoleType getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }
}
