/*
 * Turns a successful team-info reply into a SuperTeam, marks it valid and saves it to the cache.
 * V2 API callers receive the converted V2 team as their result, while other callers and all failed
 * calls receive no payload.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.response.TeamResponse23;
import com.netease.nimlib.v2.team.model.V2TeamImpl;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

public class TeamInfoSyncHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        if (packet.isSuccess()) {
            TeamResponse23 response = (TeamResponse23) packet;
            SuperTeamImpl team = SuperTeamImpl.fromProperty(response.getTeamPacket());
            // Valid flag 1 is set unconditionally here, whereas TeamOptionHandler takes the flag
            // from the reply.
            team.setValidFlag(1);
            V2TeamHelper.refreshSuperTeam(team, NimConfig.getAccount(), true);
            if (getRequest(packet).isV2()) {
                notifyResult(packet, V2TeamImpl.fromSuperTeam(team));
            } else {
                notifyResult(packet, null);
            }
        } else {
            notifyResult(packet, null);
        }
    }
}
