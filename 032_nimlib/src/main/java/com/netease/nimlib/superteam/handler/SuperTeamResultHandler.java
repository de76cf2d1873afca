package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamStore;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.request.TeamMuteRequest;
import com.netease.nimlib.superteam.request.TeamUpdateRequest;
import com.netease.nimlib.superteam.response.SequenceNamesResponse;
import com.netease.nimlib.superteam.service.SuperTeamService;

/**
 * Handles the results of commands 5 and 6. On success, command 6 applies the requested fields
 * locally, and the team's time is set from the response time tag.
 */
public class SuperTeamResultHandler extends BaseHandler {
    public void handle(Response response) {
        if (response.isSuccess()) {
            String teamId = null;
            TeamMuteRequest muteRequest;
            if (response.getCommandId() == 6) {
                muteRequest = (TeamMuteRequest) this.getRequest(response);
                teamId = muteRequest.getTeamId();
                SuperTeamSyncer.updateTeam(muteRequest.getTeamId(), muteRequest.getFields(), SuperTeamService.SERVICE_TAG);
            } else if (response.getCommandId() == 5) {
                teamId = ((TeamUpdateRequest) this.getRequest(response)).getTeamId();
            }

            SuperTeamStore.updateTeamTime(teamId, ((SequenceNamesResponse) response).getTimeTag());
        }

        // The code rewrite happens before notifyResult, so callers of command 5 receive 200. It is
        // applied whether or not the response counted as a success.
        if (response.getCommandId() == 5) {
            // result code 813 is passed on as 200
            if (response.getHeader().getResCode() == 813) {
                response.getHeader().setResCode((short) 200);
            }

            this.notifyResult(response, ((SequenceNamesResponse) response).getResult());
        } else if (response.getCommandId() == 6) {
            this.notifyResult(response, null);
        }

    }
}
