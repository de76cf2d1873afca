/*
 * Implements QChatServerRoleMember as a read-only holder for one role member: server and role ids,
 * account, timestamps, profile fields, member type, join time and inviter. There are no setters,
 * so only fromProperty assigns values.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.model.QChatServerRoleMember;

/**
 * 身份组成员
 */
public class QChatServerRoleMemberImpl implements QChatServerRoleMember {

    /**
     * 所属服务器id
     */
    private long serverId;

    /**
     * 身份组id
     */
    private long roleId;

    /**
     * 用户账号
     */
    private String accid;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 用户昵称
     */
    private String nick;

    /**
     * 用户头像
     */
    private String avatar;

    /**
     * 用户自定义字段
     */
    private String custom;

    /**
     * 成员类型
     */
    private QChatMemberType type;

    /**
     * 加入时间
     */
    private Long jointime;

    /**
     * 邀请人accid
     */
    private String inviter;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getRoleId() {
        return roleId;
    }

    @Override
    public String getAccid() {
        return accid;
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
    public Long getJointime() {
        return jointime;
    }

    @Override
    public String getInviter() {
        return inviter;
    }

    /**
     * Returns null for a null map. Tag numbers belong to this type alone. Here tags 4 and 5 are
     * the create and update times, and tag 9 is the member type, mapped through
     * QChatMemberType.typeOfValue. Join time from tag 10 is stored in the boxed Long field.
     */
    public static QChatServerRoleMemberImpl fromProperty(SparseValueMap packet) {
        if (packet == null) {
            return null;
        }
        QChatServerRoleMemberImpl item = new QChatServerRoleMemberImpl();
        item.serverId = packet.getLong(1);
        item.roleId = packet.getLong(2);
        item.accid = packet.getString(3);
        item.createTime = packet.getLong(4);
        item.updateTime = packet.getLong(5);
        item.nick = packet.getString(6);
        item.avatar = packet.getString(7);
        item.custom = packet.getString(8);
        int type = packet.getInt(9);
        item.type = QChatMemberType.typeOfValue(type);
        item.jointime = packet.getLong(10);
        item.inviter = packet.getString(11);
        return item;
    }
}
