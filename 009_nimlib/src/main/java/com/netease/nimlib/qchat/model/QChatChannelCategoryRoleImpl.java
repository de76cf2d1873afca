/*
 * Builds a category role from a tagged packet map in one pass through fromProperty; the permission
 * JSON becomes a resource-to-option map and the type number becomes a QChatRoleType, while the
 * other tags are copied as read.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;
import java.util.Map;

/**
 * A role set up for a channel category, from its packet (1 server, 2 role, 3 parent role,
 * 4 category, 5 name, 6 icon, 7 ext, 8 permissions as JSON, 9 type, 10 and 11 create and update time).
 */
public class QChatChannelCategoryRoleImpl implements QChatChannelCategoryRole {

    /**
     * Fields have no setters; fromProperty is their only writer.
     */
    private long serverId;
    private long roleId;
    private long parentRoleId;
    private long categoryId;
    private String name;
    private String icon;
    private String ext;
    /**
     * Parsed from tag 8 by QChatMessageConverter.toResourceAuths; the getter hands back that map
     * itself.
     */
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;
    private QChatRoleType type;
    private long createTime;
    private long updateTime;

    /**
     * A null map gives null; no tag is checked for presence, so each field is read
     * unconditionally.
     */
    public static QChatChannelCategoryRoleImpl fromProperty(SparseValueMap property) {
        if (property == null) {
            return null;
        }
        QChatChannelCategoryRoleImpl impl = new QChatChannelCategoryRoleImpl();
        impl.serverId = property.getLong(1);
        impl.roleId = property.getLong(2);
        // Tag 3 is the parent role's id, kept beside the role's own id from tag 2.
        impl.parentRoleId = property.getLong(3);
        impl.categoryId = property.getLong(4);
        impl.name = property.getString(5);
        impl.icon = property.getString(6);
        impl.ext = property.getString(7);
        // Permissions come from tag 8 here, whereas the member-level record reads them from tag 5;
        // the numbering differs between the two packet kinds.
        impl.resourceAuths = QChatMessageConverter.toResourceAuths(property.getString(8));
        // Tag 9 holds the role type's number; typeOfValue maps it to the enum the getter returns.
        impl.type = QChatRoleType.typeOfValue(property.getInteger(9));
        impl.createTime = property.getLong(10);
        impl.updateTime = property.getLong(11);
        return impl;
    }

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
    public long getCategoryId() {
        return categoryId;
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

}
