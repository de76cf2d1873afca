package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.GetTeamListByIdsRequest;

import java.util.List;

/**
 * The V2 team service's fetch of super teams by id (21/11), as the team's.
 */
public class GetSuperTeamListByIdsRequest extends GetTeamListByIdsRequest {

    public GetSuperTeamListByIdsRequest(List<Long> teamIds) {
        super(teamIds);
        setServiceId(21);
        setCommandId(11);
    }
}
