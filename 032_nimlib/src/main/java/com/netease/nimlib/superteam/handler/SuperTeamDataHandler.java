package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.response.TeamResponse110;
import com.netease.nimlib.superteam.service.SuperTeamService;

/**
 * On success, the team info in the response is saved. Failures are ignored, and no result is
 * notified.
 */
public class SuperTeamDataHandler extends BaseHandler {
    public void handle(Response response) {
        if (response.isSuccess()) {
            TeamResponse110 dataResponse = (TeamResponse110) response;
            SuperTeamSyncer.saveTeam(dataResponse.getTeamInfo(), SuperTeamService.SERVICE_TAG);
        }
    }
}
