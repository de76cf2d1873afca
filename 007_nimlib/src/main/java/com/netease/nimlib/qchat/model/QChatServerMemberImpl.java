/*
 * Holds one member of a quan-group server and builds it from a SparseValueMap packet or a JSON
 * object keyed by the same numeric tags, 1 and 3 to 12. Nick, avatar, custom, type and validity
 * have setters; server id, account, join time, inviter and the two times are filled only by the
 * builders. Fields are protected so subclasses can fill them directly. A missing validity tag
 * counts as valid in both builders.
 */
package com.netease.nimlib.qchat.model;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import org.json.JSONObject;

/**
 * 圈组成员
 */
public class QChatServerMemberImpl implements QChatServerMember {

    /**
     * 圈组ID
     */
    protected long serverId;
    /**
     * 成员uid
     */
    protected String accid;
    /**
     * 昵称
     */
    protected String nick;
    /**
     * 头像
     */
    protected String avatar;
    /**
     * 成员自定义属性
     */
    protected String custom;
    /**
     * 类型
     */
    protected QChatMemberType type = QChatMemberType.Normal;
    /**
     * 加入时间
     */
    protected long joinTime;
    /**
     * 邀入者accid
     */
    protected String inviter;
    /**
     * 是否有效
     */
    protected boolean valid;
    /**
     * 创建时间
     */
    protected long createTime;
    /**
     * 更新时间
     */
    protected long updateTime;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public QChatMemberType getType() {
        return type;
    }

    @Override
    public void setType(QChatMemberType type) {
        this.type = type;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public String getInviter() {
        return inviter;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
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
     * Returns null for a null map. Every tag except 10 is read without a has check, so the map's
     * value for an absent tag is stored as it is.
     */
    public static QChatServerMemberImpl fromProperty(SparseValueMap packet) {
        if (packet == null) {
            return null;
        }

        QChatServerMemberImpl info = new QChatServerMemberImpl();
        info.serverId = packet.getLong(1);
        info.accid = packet.getString(3);
        info.nick = packet.getString(4);
        info.avatar = packet.getString(5);
        info.custom = packet.getString(6);
        // The raw integer goes through typeOfValue and replaces the field default, Normal.
        info.type = QChatMemberType.typeOfValue(packet.getInteger(7));
        info.joinTime = packet.getLong(8);
        info.inviter = packet.getString(9);
        // An absent tag 10 means valid. A present tag is valid when nonzero: 0 gives false and 1
        // gives true.
        if (packet.has(10)) {
            info.valid = packet.getInteger(10) != 0;
        } else {
            info.valid = true;
        }
        info.createTime = packet.getLong(11);
        info.updateTime = packet.getLong(12);
        return info;
    }

    /**
     * Returns the interface type and never null. Each tag has its own try block, so a missing key
     * or bad number only leaves that field at its default: null strings, type Normal, and zero ids
     * and times. Numeric tags are fetched as strings and then parsed.
     */
    public static QChatServerMember fromJson(@NonNull JSONObject jsonObject) {
        QChatServerMemberImpl member = new QChatServerMemberImpl();
        try {
            member.serverId = Long.parseLong(jsonObject.getString(String.valueOf(1)));
        } catch (Exception ignored) {
        }
        try {
            member.accid = jsonObject.getString(String.valueOf(3));
        } catch (Exception e) {
        }
        try {
            member.nick = jsonObject.getString(String.valueOf(4));
        } catch (Exception e) {
        }
        try {
            member.avatar = jsonObject.getString(String.valueOf(5));
        } catch (Exception e) {
        }
        try {
            member.custom = jsonObject.getString(String.valueOf(6));
        } catch (Exception e) {
        }
        try {
            member.type = QChatMemberType.typeOfValue(Integer.parseInt(jsonObject.getString(String.valueOf(7))));
        } catch (Exception ignored) {
        }
        try {
            member.joinTime = Long.parseLong(jsonObject.getString(String.valueOf(8)));
        } catch (Exception ignored) {
        }
        try {
            member.inviter = jsonObject.getString(String.valueOf(9));
        } catch (Exception ignored) {
        }
        try {
            // The catch sets valid to true, so a missing or non-numeric tag 10 counts as valid,
            // matching fromProperty.
            member.valid = Integer.parseInt(jsonObject.getString(String.valueOf(10))) != 0;
        } catch (Exception ignored) {
            member.valid = true;
        }
        try {
            member.createTime = Long.parseLong(jsonObject.getString(String.valueOf(11)));
        } catch (Exception ignored) {
        }
        try {
            member.updateTime = Long.parseLong(jsonObject.getString(String.valueOf(12)));
        } catch (Exception ignored) {
        }
        return member;
    }

    /**
     * Prints every field for logging; null strings appear as "null" inside the quotes.
     */
    @Override
    public String toString() {
        return "QChatServerMemberImpl{" +
                "serverId=" + serverId +
                ", accid='" + accid + '\'' +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", custom='" + custom + '\'' +
                ", type=" + type +
                ", joinTime=" + joinTime +
                ", inviter='" + inviter + '\'' +
                ", valid=" + valid +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
