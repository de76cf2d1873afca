/*
 * Immutable implementation of QChatUpdatedMyMemberInfo that carries a server ID plus a nick and an
 * avatar, each paired with a flag telling whether it changed. The constructor fixes all five
 * values and the getters return them unchanged.
 */
package com.netease.nimlib.sdk.qchat.model;

import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdatedMyMemberInfo;

public class QChatUpdatedMyMemberInfoImpl implements QChatUpdatedMyMemberInfo {

    private final long serverId;
    private final String nick;
    private final boolean nickChanged;
    private final String avatar;
    private final boolean avatarChanged;

    /**
     * Values are stored as given, and a flag is never checked against its string. For example,
     * nickChanged may be true while nick is null, or false while nick holds text.
     */
    public QChatUpdatedMyMemberInfoImpl(long serverId, String nick, boolean nickChanged, String avatar, boolean avatarChanged) {
        this.serverId = serverId;
        this.nick = nick;
        this.nickChanged = nickChanged;
        this.avatar = avatar;
        this.avatarChanged = avatarChanged;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    @Nullable
    public String getNick() {
        return nick;
    }

    @Override
    @Nullable
    public boolean isNickChanged() {
        return nickChanged;
    }

    @Override
    @Nullable
    public String getAvatar() {
        return avatar;
    }

    @Override
    @Nullable
    public boolean isAvatarChanged() {
        return avatarChanged;
    }

    @Override
    public String toString() {
        // Every field is printed exactly as stored.
        return "QChatUpdatedMyMemberInfoImpl{" +
                "serverId=" + serverId +
                ", nick='" + nick + '\'' +
                ", nickChanged=" + nickChanged +
                ", avatar='" + avatar + '\'' +
                ", avatarChanged=" + avatarChanged +
                '}';
    }
}
