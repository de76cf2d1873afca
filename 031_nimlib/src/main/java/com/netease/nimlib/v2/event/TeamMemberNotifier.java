package com.netease.nimlib.v2.event;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.v2.dispatch.TeamNotificationCenter;

/**
 * Tells the V2 team listeners that a team's members changed (its member count and member time tag
 * moved), as an update of the team's info.
 */
public final class TeamMemberNotifier {

    private TeamMemberNotifier() {
    }

    public static void notifyMembersChanged(V2NIMTeam team) {
        TeamNotificationCenter.notifyTeamInfoUpdated(team);
    }
}
