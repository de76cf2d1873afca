/*
 * Holds one member's channel-level role settings together with that member's profile fields. It is
 * built from a SparseValueMap whose tags 1 to 13 follow the field order. Every tag is read
 * unconditionally, so the value for any absent tag comes from the SparseValueMap getters. The
 * permission string in tag 5 is converted to an enum map by QChatMessageConverter.toResourceAuths.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.util.Map;

/**
 * 成员角色信息
 */

public class QChatMemberRoleImpl implements QChatMemberRole{

    private long serverId;
    private long memberId;
    private String accid;
    private long channelId;
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;
    private long createTime;
    private long updateTime;
    private String nick;
    private String avatar;
    private String custom;
    /**
     * Normal holds only until parsing; fromProperty always replaces it with typeOfValue applied to
     * tag 11.
     */
    private QChatMemberType memberType = QChatMemberType.Normal;
    private Long joinTime;
    private String inviter;

    @Override
    public long getServerId() {
        return serverId;
    }

    /**
     * getId returns memberId, the number from tag 2, not the account string held in accid.
     */
    @Override
    public long getId() {
        return memberId;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        // This returns the stored map itself, so changes a caller makes to it alter this object.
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
        return memberType;
    }

    @Override
    public Long getJointime() {
        return joinTime;
    }

    @Override
    public String getInviter() {
        return inviter;
    }

    /**
     * 从MessagePacket解析
     */
    public static QChatMemberRoleImpl fromProperty(SparseValueMap packet) {
        // A null packet returns null rather than an empty member role.
        if (packet == null){
            return null;
        }

        QChatMemberRoleImpl memberRole = new QChatMemberRoleImpl();
        memberRole.serverId = packet.getLong(1);
        memberRole.memberId = packet.getLong(2);
        memberRole.accid = packet.getString(3);
        memberRole.channelId = packet.getLong(4);
        // Tag 5 holds all permissions as one string, converted here into a resource-to-option map.
        memberRole.resourceAuths = QChatMessageConverter.toResourceAuths(packet.getString(5));
        memberRole.createTime = packet.getLong(6);
        memberRole.updateTime = packet.getLong(7);
        memberRole.nick = packet.getString(8);
        memberRole.avatar = packet.getString(9);
        memberRole.custom = packet.getString(10);
        memberRole.memberType = QChatMemberType.typeOfValue(packet.getInteger(11));
        memberRole.joinTime = packet.getLong(12);
        memberRole.inviter = packet.getString(13);
        return memberRole;
    }
}
