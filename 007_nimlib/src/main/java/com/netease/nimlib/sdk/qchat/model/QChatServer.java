/*
 * Holds one server's details. Name, icon, custom data, invite and apply modes, validity and search
 * settings can be set, while the id, owner, member and channel counts, times and reorder weight
 * are only read.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatApplyJoinMode;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteMode;
import java.io.Serializable;

public interface QChatServer extends Serializable {

    long getServerId();

    String getName();

    void setName(String name);

    String getIcon();

    void setIcon(String icon);

    String getCustom();

    void setCustom(String custom);

    String getOwner();

    int getMemberNumber();

    QChatInviteMode getInviteMode();

    void setInviteMode(QChatInviteMode inviteMode);

    QChatApplyJoinMode getApplyMode();

    void setApplyMode(QChatApplyJoinMode applyMode);

    boolean isValid();

    void setValid(boolean valid);

    long getCreateTime();

    long getUpdateTime();

    int getChannelNum();

    int getChannelCategoryNum();

    /**
     * Boxed, so it can be null, unlike the plain boolean of getSearchEnable.
     */
    Integer getSearchType();

    void setSearchType(Integer searchType);

    boolean getSearchEnable();

    void setSearchEnable(boolean enable);

    Long getReorderWeight();
}
