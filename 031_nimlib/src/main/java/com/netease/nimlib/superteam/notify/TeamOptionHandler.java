/*
 * Handles the reply to a super-team option request by caching the returned team info when the call
 * succeeded or returned code 808. V2 callers receive the converted team with code 200, and other
 * callers receive the SuperTeam with the original code.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamCacheManager;
import com.netease.nimlib.superteam.SuperTeam;
import com.netease.nimlib.superteam.event.SuperTeamEventNotifier;
import com.netease.nimlib.superteam.response.TeamOptionResponse;
import com.netease.nimlib.v2.team.convert.TeamConverter;

public class TeamOptionHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        Request request = getRequest(packet);
        // Code 808 also carries team info, so it is saved like a success, with the valid flag
        // taken from the reply. Any other failure only reports a null result.
        if (packet.isSuccess() || packet.getResCode() == 808) {
            TeamOptionResponse response = (TeamOptionResponse) packet;
            SuperTeam team = SuperTeam.fromProperty(response.getTeamInfo());
            team.setValidFlag(response.isValid() ? 1 : 0);
            SuperTeamCacheManager.saveTeam(team, SuperTeamEventNotifier.SOURCE);
            if (request.isV2Api()) {
                notifyResult(packet, TeamConverter.toV2Team(team), 200);
            } else {
                notifyResult(packet, team, packet.getResCode());
            }
        } else {
            notifyResult(packet, null);
        }
    }
}
