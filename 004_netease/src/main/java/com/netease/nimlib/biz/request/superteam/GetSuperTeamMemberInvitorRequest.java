package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.GetTeamMemberInvitorRequest;

import java.util.List;

/**
 * The V2 team service's fetch of who invited super team members (21/12), as the team's.
 */
public class GetSuperTeamMemberInvitorRequest extends GetTeamMemberInvitorRequest {

    public GetSuperTeamMemberInvitorRequest(String teamId, List<String> accountIds) {
        super(teamId, accountIds);
        setServiceId(21);
        setCommandId(12);
    }
}
