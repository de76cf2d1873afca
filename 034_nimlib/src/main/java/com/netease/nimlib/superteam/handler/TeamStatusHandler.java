/*
 * Saves the team carried by a successful team-status reply, parsed from its properties and flagged
 * as a member, then notifies super-team listeners through the dispatcher. A failed reply changes
 * nothing.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamInfoParser;
import com.netease.nimlib.superteam.notify.SuperTeamNotifier;
import com.netease.nimlib.superteam.response.TeamStatusResponse;

public final class TeamStatusHandler extends ResponseHandler {
    public final void onResponse(Response packet) {
        if (!packet.isSuccess()) {
            return;
        }
        TeamStatusResponse response = (TeamStatusResponse) packet;
        TeamInfoParser teamInfo = TeamInfoParser.fromProperty(response.getTeamProperty());
        // Unlike MyTeamChangeHandler, this sets the flag without checking the stored copy.
        teamInfo.setMemberFlag(1);

        TeamEventDispatcher.saveTeam(teamInfo, SuperTeamNotifier.CALLBACK);
    }
}
