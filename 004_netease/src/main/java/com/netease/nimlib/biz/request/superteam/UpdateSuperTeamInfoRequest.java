package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.UpdateTeamInfoRequest;

/**
 * The V2 team service's change of a super team's fields (21/8), as the team's.
 */
public class UpdateSuperTeamInfoRequest extends UpdateTeamInfoRequest {

    public UpdateSuperTeamInfoRequest() {
        setServiceId(21);
        setCommandId(8);
    }
}
