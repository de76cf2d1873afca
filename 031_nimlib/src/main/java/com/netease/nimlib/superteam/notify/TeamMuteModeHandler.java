/*
 * Processes the reply to a super-team mute request. Only a successful call made through the V2 API
 * changes local state, and the caller is always notified with no payload.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.team.MuteTeamRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeam;
import com.netease.nimlib.superteam.event.SuperTeamEventNotifier;
import com.netease.nimlib.v2.team.TeamSyncManager;

public class TeamMuteModeHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        if (packet.isSuccess()) {
            MuteTeamRequest request = (MuteTeamRequest) getRequest(packet);
            if (request.isV2Api()) {
                SuperTeam team = SuperTeamDBHelper.querySuperTeam(request.getTeamId());
                // Skips the write and the sync event when the team is not stored locally or its
                // mute mode already equals the requested value.
                if (team != null && team.getMuteMode().getValue() != request.getMuteModeValue()) {
                    team.setMuteMode(request.getMuteModeValue());
                    TeamSyncManager.updateTeam(team, SuperTeamEventNotifier.SOURCE, true);
                }
            }
        }
        notifyResult(packet, null);
    }
}
