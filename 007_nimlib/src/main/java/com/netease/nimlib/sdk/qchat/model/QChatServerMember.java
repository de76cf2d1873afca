/*
 * Holds one member of one server. Nick, avatar, custom data, member type and validity have
 * setters, while the server id, account, join time, inviter and times can only be read.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import java.io.Serializable;

public interface QChatServerMember extends Serializable {

    long getServerId();

    String getAccid();

    String getNick();

    void setNick(String nick);

    String getAvatar();

    void setAvatar(String avatar);

    String getCustom();

    void setCustom(String custom);

    QChatMemberType getType();

    void setType(QChatMemberType type);

    long getJoinTime();

    String getInviter();

    boolean isValid();

    void setValid(boolean valid);

    long getCreateTime();

    long getUpdateTime();
}
