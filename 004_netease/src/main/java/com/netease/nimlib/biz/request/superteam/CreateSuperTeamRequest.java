package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.CreateTeamRequest;

/**
 * The V2 team service's create of a super team (21/1, the command of the reply of a team new to
 * this account), as the team's.
 */
public class CreateSuperTeamRequest extends CreateTeamRequest {

    public CreateSuperTeamRequest() {
        setServiceId(21);
        setCommandId(1);
    }
}
