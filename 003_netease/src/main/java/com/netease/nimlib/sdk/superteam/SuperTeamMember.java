package com.netease.nimlib.sdk.superteam;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;
import java.util.List;

/**
 * A member of a team: its account, role, nickname in the team and state.
 */
public interface SuperTeamMember extends Serializable {

    String getTid();

    String getAccount();

    TeamMemberType getType();

    String getTeamNick();

    boolean isInTeam();

    boolean isMute();

    long getJoinTime();

    String getInvitorAccid();

    List<String> getFollowAccountIds();
}
