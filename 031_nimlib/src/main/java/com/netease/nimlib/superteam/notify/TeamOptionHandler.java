/*
 * Handles the reply to a super-team option request by caching the returned team info when the call
 * succeeded or returned code 808. V2 callers receive the converted team with code 200, and other
 * callers receive the SuperTeam with the original code.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.response.TeamResponse20;
import com.netease.nimlib.v2.team.model.V2TeamImpl;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

public class TeamOptionHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        BaseRequest request = getRequest(packet);
        // Code 808 also carries team info, so it is saved like a success, with the valid flag
        // taken from the reply. Any other failure only reports a null result.
        if (packet.isSuccess() || packet.getResCode() == 808) {
            TeamResponse20 response = (TeamResponse20) packet;
            SuperTeamImpl team = SuperTeamImpl.fromProperty(response.getTeamPacket());
            team.setValidFlag(response.isSuccess() ? 1 : 0);
            V2TeamHelper.refreshSuperTeam(team, NimConfig.getAccount(), response.isSuccess());
            if (request != null && request.isV2()) {
                notifyResult(packet, V2TeamImpl.fromSuperTeam(team), 200);
            } else {
                notifyResult(packet, team, packet.getResCode());
            }
        } else {
            notifyResult(packet, null);
        }
    }
}
