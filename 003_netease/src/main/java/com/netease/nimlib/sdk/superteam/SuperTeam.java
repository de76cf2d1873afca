/*
 * Declares the read-only view of a super team. It covers identity and profile strings, member
 * count and limit, and creation time. It also covers the modes that govern inviting, updates,
 * extension edits and muting; each mode is typed by an enum whose lookup falls back to a default
 * instead of null.
 */
package com.netease.nimlib.sdk.superteam;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.io.Serializable;

/**
 * A team as the local store keeps it: its profile, modes and this account's membership.
 */
public interface SuperTeam extends Serializable {

    String getId();

    String getName();

    String getIcon();

    TeamTypeEnum getType();

    String getAnnouncement();

    String getIntroduce();

    String getCreator();

    int getMemberCount();

    int getMemberLimit();

    VerifyTypeEnum getVerifyType();

    long getCreateTime();

    boolean isMyTeam();

    String getExtension();

    String getExtServer();

    TeamInviteModeEnum getTeamInviteMode();

    TeamBeInviteModeEnum getTeamBeInviteMode();

    TeamUpdateModeEnum getTeamUpdateMode();

    TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode();

    boolean isAllMute();

    /**
     * Returned as TeamAllMuteModeEnum, whose lookup turns an unrecognised stored code into Cancel
     * instead of null.
     */
    TeamAllMuteModeEnum getMuteMode();

    /**
     * How this account is told of the team's messages.
     */
    TeamMessageNotifyTypeEnum getMessageNotifyType();
}
