/*
 * Holds one role update. ServerId and roleId are fixed by the constructor, while name, icon, ext,
 * resourceAuths and priority stay null until their setters run. The anti-spam settings come from
 * QChatAntiSpamConfigParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.util.Map;

/**
 * Changes to a server role: only what is set (not null) changes.
 */
public class QChatUpdateServerRoleParam extends QChatAntiSpamConfigParam {

    private final Long serverId;

    private final Long roleId;

    private String name;

    private String icon;

    private String ext;

    /**
     * Stored by reference, so later edits to the caller's map show up in this param.
     */
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;

    /**
     * Boxed so that null can stand for no change. A primitive long would always carry a value, 0
     * at least.
     */
    private Long priority;

    /**
     * Takes primitives and boxes them, so getServerId and getRoleId never return null even though
     * their Long type allows it.
     */
    public QChatUpdateServerRoleParam(long serverId, long roleId) {
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public Long getServerId() {
        return serverId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }

    public void setResourceAuths(Map<QChatRoleResource, QChatRoleOption> resourceAuths) {
        this.resourceAuths = resourceAuths;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }
}
