package com.netease.nimlib.team;

import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.List;

/**
 * The teams the team service tells of, kept in the team table (TeamDBHelperV2): a team saved,
 * this account out of a team (left, or the team dismissed), a team's fields changed, a member in
 * or out of a team.
 */
public final class TeamCacheManager {

    private TeamCacheManager() {
    }

    public static void saveTeam(TeamImpl team) {
        if (team == null) {
            return;
        }
        TeamDBHelperV2.saveTeam(team);
    }

    public static void saveTeams(List<TeamImpl> teams) {
        TeamDBHelperV2.saveTeams(teams);
    }

    /**
     * This account is no longer in the team: the stored team is marked left, or, dismissed, no
     * longer valid. Gives the team as stored now, null for a team not stored.
     */
    public static TeamImpl removeTeam(String teamId, boolean dismissed) {
        TeamDBHelperV2.quitTeam(teamId);
        if (dismissed) {
            TeamDBHelperV2.deleteTeam(teamId);
        }
        return TeamDBHelper.queryTeam(teamId);
    }

    /**
     * A team's fields changed (under TeamFieldEnum's tags: 14 name, 15 introduction, 16 verify
     * type, 19 icon, 20 announcement, 21-24 the modes, 12 extension, 101 the all-mute mode): the
     * stored team takes them; saved when save is set, the observers told when notify is set too.
     * Null for a team not stored.
     */
    public static TeamImpl updateTeamFromPacket(String teamId, SparseValueMap fields, boolean save, boolean notify) {
        TeamImpl team = TeamDBHelper.queryTeam(teamId);
        if (team == null || fields == null) {
            return team;
        }
        if (fields.has(12)) {
            team.setExtension(fields.getString(12));
        }
        if (fields.has(14)) {
            team.setName(fields.getString(14));
        }
        if (fields.has(15)) {
            team.setIntroduce(fields.getString(15));
        }
        if (fields.has(16)) {
            team.setVerifyType(fields.getInt(16));
        }
        if (fields.has(19)) {
            team.setIcon(fields.getString(19));
        }
        if (fields.has(20)) {
            team.setAnnouncement(fields.getString(20));
        }
        if (fields.has(21)) {
            team.setBeInviteMode(fields.getInt(21));
        }
        if (fields.has(22)) {
            team.setInviteMode(fields.getInt(22));
        }
        if (fields.has(23)) {
            team.setUpdateTinfoMode(fields.getInt(23));
        }
        if (fields.has(24)) {
            team.setUpdateCustomMode(fields.getInt(24));
        }
        if (fields.has(101)) {
            team.setAllMute(fields.getInt(101));
        }
        if (save) {
            TeamDBHelperV2.saveTeam(team);
            if (notify) {
                LocalTeamSync.syncTeam(team);
            }
        }
        return team;
    }

    /**
     * The member is in the team, or no longer: its stored record (a new one, for a member not
     * stored) takes the state, and the observers hear of it.
     */
    public static TeamMemberImpl updateMemberJoinState(String teamId, String account, boolean joined) {
        TeamMemberImpl member = TeamDBHelper.queryTeamMember(teamId, account);
        if (member == null) {
            member = new TeamMemberImpl();
            member.setTid(teamId);
            member.setAccount(account);
        }
        member.setValid(joined ? 1 : 0);
        TeamDBHelper.saveTeamMember(member);
        LocalTeamSync.syncTeamMember(member);
        return member;
    }
}
