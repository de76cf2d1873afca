package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.request.TeamMuteRequest;
import com.netease.nimlib.superteam.request.TeamUpdateRequest;
import com.netease.nimlib.superteam.response.SequenceNamesResponse;

/**
 * Handles the results of commands 5 and 6. On success, command 6 takes the removed accounts out of
 * the stored members, and the team's time is set from the response time tag.
 */
public class SuperTeamResultHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            String teamId = null;
            TeamMuteRequest muteRequest;
            if (response.getCommandId() == 6) {
                muteRequest = (TeamMuteRequest) this.getRequest(response);
                teamId = muteRequest.getTeamId();
                SuperTeamDBHelper.deleteTeamMembers(muteRequest.getTeamId(), muteRequest.getAccounts(), true);
            } else if (response.getCommandId() == 5) {
                teamId = ((TeamUpdateRequest) this.getRequest(response)).getTeamId();
            }

            SuperTeamHelper.updateTeamTime(teamId, ((SequenceNamesResponse) response).getSequence());
        }

        // The code rewrite happens before notifyResult, so callers of command 5 receive 200. It is
        // applied whether or not the response counted as a success.
        if (response.getCommandId() == 5) {
            // result code 813 is passed on as 200
            if (response.getHeader().getResCode() == 813) {
                response.getHeader().setResCode((short) 200);
            }

            this.notifyResult(response, ((SequenceNamesResponse) response).getNames());
        } else if (response.getCommandId() == 6) {
            this.notifyResult(response, null);
        }

    }
}
