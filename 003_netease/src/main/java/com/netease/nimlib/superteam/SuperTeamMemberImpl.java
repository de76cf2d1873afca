package com.netease.nimlib.superteam;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.team.TeamMemberImpl;

/**
 * A row of the super_tuser table: one account's membership of a team, with the same fields as a
 * normal team's member (TeamMemberImpl).
 */
public class SuperTeamMemberImpl extends TeamMemberImpl implements SuperTeamMember {

    /**
     * The member as the team service sends it, under the tags TeamMemberImpl reads.
     */
    public static SuperTeamMemberImpl fromProperty(SparseValueMap p) {
        SuperTeamMemberImpl member = new SuperTeamMemberImpl();
        member.readProperty(p);
        return member;
    }
}
