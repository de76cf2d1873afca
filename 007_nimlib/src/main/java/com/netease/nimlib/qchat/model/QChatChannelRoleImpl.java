/*
 * Holds one channel-scoped role and builds it from a SparseValueMap of integer tags. No setters
 * exist, so fromProperty is the only place fields are written and callers get a read-only view.
 * Permissions arrive as a single string in tag 8 and become an enum map through
 * QChatMessageConverter.toResourceAuths.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.util.Map;

/**
 * 频道角色实现类
 */

public class QChatChannelRoleImpl implements QChatChannelRole{

    private long serverId;
    private long roleId;
    private long parentRoleId;
    private long channelId;
    private String name;
    private String icon;
    private String ext;
    /**
     * getResourceAuths returns this map object itself, so changes a caller makes to it alter this
     * role.
     */
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;
    private QChatRoleType type;
    private long createTime;
    private long updateTime;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getRoleId() {
        return roleId;
    }

    @Override
    public long getParentRoleId() {
        return parentRoleId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }

    @Override
    public QChatRoleType getType() {
        return type;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 从MessagePacket解析
     */
    public static QChatChannelRoleImpl fromProperty(SparseValueMap packet) {
        // A null packet returns null rather than an empty role.
        if (packet == null){
            return null;
        }

        QChatChannelRoleImpl channelRole = new QChatChannelRoleImpl();
        // Tags are not assigned in field order: channelId comes from tag 4, while roleId and
        // parentRoleId come from tags 2 and 3.
        channelRole.serverId = packet.getLong(1);
        channelRole.channelId = packet.getLong(4);
        channelRole.roleId = packet.getLong(2);
        channelRole.parentRoleId = packet.getLong(3);
        channelRole.name = packet.getString(5);
        channelRole.icon = packet.getString(6);
        channelRole.ext = packet.getString(7);
        // Tag 8 carries every permission as one string, which is converted here into a
        // resource-to-option map.
        channelRole.resourceAuths = QChatMessageConverter.toResourceAuths(packet.getString(8));
        // Tag 9 is an integer role type, mapped to the enum by QChatRoleType.typeOfValue.
        channelRole.type = QChatRoleType.typeOfValue(packet.getInteger(9));
        channelRole.createTime = packet.getLong(10);
        channelRole.updateTime = packet.getLong(11);

        return channelRole;
    }
}
