package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.team.CreateTeamResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.team.TeamCacheManager;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.v2.dispatch.TeamNotificationCenter;
import com.netease.nimlib.v2.team.join.CreateTeamResultImpl;
import com.netease.nimlib.v2.team.model.V2TeamImpl;

/**
 * The reply to the V2 team service's create (8/1): the team is stored as this account's, the team
 * listeners hear of it, and the call gets the team with the accounts that could not be invited.
 */
public class CreateTeamHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            handleFailure(response, null);
            return;
        }
        CreateTeamResponse created = (CreateTeamResponse) response;
        TeamImpl team = TeamImpl.fromProperty(created.getTeamInfo());
        team.setMemberFlag(1);
        TeamCacheManager.saveTeam(team);
        V2TeamImpl v2Team = V2TeamImpl.fromTeam(team);
        TeamNotificationCenter.notifyTeamCreated(v2Team);
        replyResult(response, new CreateTeamResultImpl(v2Team, created.getFailedAccounts()));
    }
}
