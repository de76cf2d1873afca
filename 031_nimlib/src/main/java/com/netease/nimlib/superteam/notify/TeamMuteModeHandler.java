/*
 * Processes the reply to a super-team mute request. Only a successful call made through the V2 API
 * changes local state, and the caller is always notified with no payload.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;

public class TeamMuteModeHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        if (packet.isSuccess()) {
            RequestContext request = (RequestContext) getRequest(packet);
            if (request != null && request.isV2()) {
                SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(request.getRequestReader().getString(1));
                // Skips the write and the sync event when the team is not stored locally or its
                // mute mode already equals the requested value.
                if (team != null && team.getMuteMode().getValue() != request.getRequestReader().getInt(2)) {
                    team.setAllMute(request.getRequestReader().getInt(2));
                    SuperTeamHelper.saveTeam(team);
                }
            }
        }
        notifyResult(packet, null);
    }
}
