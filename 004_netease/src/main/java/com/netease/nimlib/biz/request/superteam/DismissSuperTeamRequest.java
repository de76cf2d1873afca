package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.DismissTeamRequest;

/**
 * The V2 team service's dismissing of a super team (21/4), as the team's.
 */
public class DismissSuperTeamRequest extends DismissTeamRequest {

    public DismissSuperTeamRequest() {
        setServiceId(21);
        setCommandId(4);
    }
}
