/*
 * On a successful response, casts it to the team data response and saves the team info it carries
 * through the super-team helper; a failed response changes nothing and nothing is notified.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.team.BaseTeamResponse110;
import com.netease.nimlib.superteam.SuperTeamHelper;

public class SuperTeamDataHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            BaseTeamResponse110 dataResponse = (BaseTeamResponse110) response;
            SuperTeamHelper.saveTeam(dataResponse.getTeamInfo());
        }
    }
}
