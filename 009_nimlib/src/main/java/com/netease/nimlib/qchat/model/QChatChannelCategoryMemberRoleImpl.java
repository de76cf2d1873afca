/*
 * Builds a member's per-category permission record from a tagged packet map; the permissions text
 * is turned into a resource-to-option map by QChatMessageConverter, the member type number is
 * mapped by typeOfValue, and join time is kept boxed so an absent tag can be told apart from a
 * zero.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;
import java.util.Map;

/**
 * A member's own permissions in a channel category, from its packet (1 server, 2 id, 3 account,
 * 4 category, 5 permissions as JSON, 6 and 7 create and update time, 8 nick, 9 avatar, 10 custom,
 * 11 member type, 12 join time, 13 inviter).
 */
public class QChatChannelCategoryMemberRoleImpl implements QChatChannelCategoryMemberRole {

    private long serverId;
    private long id;
    private String accid;
    private long categoryId;
    /**
     * Holds whatever toResourceAuths makes of the JSON text in tag 5; the getter returns this same
     * map, not a copy.
     */
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;
    private long createTime;
    private long updateTime;
    private String nick;
    private String avatar;
    private String custom;
    private QChatMemberType type;
    /**
     * Boxed so that null means the packet carried no join time.
     */
    private Long joinTime;
    private String inviter;

    /**
     * A null map gives null; otherwise one instance with each field read from its tag.
     */
    public static QChatChannelCategoryMemberRoleImpl fromProperty(SparseValueMap property) {
        if (property == null) {
            return null;
        }
        QChatChannelCategoryMemberRoleImpl impl = new QChatChannelCategoryMemberRoleImpl();
        // Tag 1 is the server and tag 4 the category; tag 2 is this record's own id, separate from
        // both.
        impl.serverId = property.getLong(1);
        impl.id = property.getLong(2);
        impl.accid = property.getString(3);
        impl.categoryId = property.getLong(4);
        impl.resourceAuths = QChatMessageConverter.toResourceAuths(property.getString(5));
        impl.createTime = property.getLong(6);
        impl.updateTime = property.getLong(7);
        impl.nick = property.getString(8);
        impl.avatar = property.getString(9);
        impl.custom = property.getString(10);
        // Tag 11 holds the member type's number, turned into QChatMemberType by its typeOfValue.
        impl.type = QChatMemberType.typeOfValue(property.getInteger(11));
        // Read only when tag 12 is present; without it joinTime stays null instead of taking
        // whatever getLong yields for a missing tag.
        if (property.has(12)) {
            impl.joinTime = property.getLong(12);
        }
        impl.inviter = property.getString(13);
        return impl;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public QChatMemberType getType() {
        return type;
    }

    @Override
    public Long getJoinTime() {
        return joinTime;
    }

    @Override
    public String getInviter() {
        return inviter;
    }

}
