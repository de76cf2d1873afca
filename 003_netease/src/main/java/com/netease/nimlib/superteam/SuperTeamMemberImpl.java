package com.netease.nimlib.superteam;

import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.team.TeamMemberImpl;

/**
 * A row of the super_tuser table: one account's membership of a team, with the same fields as a
 * normal team's member (TeamMemberImpl).
 */
public class SuperTeamMemberImpl extends TeamMemberImpl implements SuperTeamMember {
}
