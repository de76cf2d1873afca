/*
 * Turns a successful team-info response into a parsed team record and saves it through the
 * dispatcher, which notifies super-team listeners. The member flag is raised only when the stored
 * copy already marks the team as mine.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamInfoParser;
import com.netease.nimlib.superteam.TeamStorage;
import com.netease.nimlib.superteam.notify.SuperTeamNotifier;
import com.netease.nimlib.superteam.response.TeamInfoResponse;

public final class MyTeamChangeHandler extends ResponseHandler {
    public final void onResponse(Response packet) {
        if (!packet.isSuccess()) {
            return;
        }
        TeamInfoResponse info = (TeamInfoResponse) packet;
        TeamInfoParser teamInfo = TeamInfoParser.fromProperty(info.getTeamProperty());
        // The parsed properties alone don't settle membership, so the flag is taken from storage;
        // with no stored copy, the flag is left as parsed.
        TeamInfoParser storageTeam = TeamStorage.queryTeam(teamInfo.getId());
        if (storageTeam != null && storageTeam.isMyTeam()) {
            teamInfo.setMemberFlag(1);
        }
        TeamEventDispatcher.saveTeam(teamInfo, SuperTeamNotifier.CALLBACK);
    }
}
