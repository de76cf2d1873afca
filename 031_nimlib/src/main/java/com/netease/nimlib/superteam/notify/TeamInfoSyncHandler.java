/*
 * Turns a successful team-info reply into a SuperTeam, marks it valid and saves it to the cache.
 * V2 API callers receive the converted V2 team as their result, while other callers and all failed
 * calls receive no payload.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamCacheManager;
import com.netease.nimlib.superteam.SuperTeam;
import com.netease.nimlib.superteam.event.SuperTeamEventNotifier;
import com.netease.nimlib.superteam.response.TeamInfoResponse;
import com.netease.nimlib.v2.team.convert.TeamConverter;

public class TeamInfoSyncHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        if (packet.isSuccess()) {
            TeamInfoResponse response = (TeamInfoResponse) packet;
            SuperTeam team = SuperTeam.fromProperty(response.getTeamInfo());
            // Valid flag 1 is set unconditionally here, whereas TeamOptionHandler takes the flag
            // from the reply.
            team.setValidFlag(1);
            SuperTeamCacheManager.saveTeam(team, SuperTeamEventNotifier.SOURCE);
            if (getRequest(packet).isV2Api()) {
                notifyResult(packet, TeamConverter.toV2Team(team));
            } else {
                notifyResult(packet, null);
            }
        } else {
            notifyResult(packet, null);
        }
    }
}
