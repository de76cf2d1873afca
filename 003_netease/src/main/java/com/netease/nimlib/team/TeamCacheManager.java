package com.netease.nimlib.team;

import java.util.List;

/**
 * The teams the team service tells of, kept in the team table (TeamDBHelperV2).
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
}
