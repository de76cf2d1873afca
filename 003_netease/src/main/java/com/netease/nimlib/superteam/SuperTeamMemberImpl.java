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
     * The member as the team service sends it: 1 team id, 3 account, 4 type, 5 nick in the team, 7
     * bits, 8 valid flag, 9 join time, 10 mute, 11 update time, 12 extension, 13 inviter.
     */
    public static SuperTeamMemberImpl fromProperty(SparseValueMap p) {
        SuperTeamMemberImpl member = new SuperTeamMemberImpl();
        member.setTid(p.getString(1));
        member.setAccount(p.getString(3));
        member.setType(p.getInt(4));
        member.setTeamNick(p.getString(5));
        member.setBits(p.getLong(7));
        member.setValid(p.getInt(8));
        member.setJoinTime(p.getLong(9));
        member.setMute(p.getInt(10));
        member.setUpdateTime(p.getLong(11));
        member.setCustom(p.getString(12));
        member.setInvitorAccid(p.getString(13));
        return member;
    }
}
