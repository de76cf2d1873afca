package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's request of leaving a team (8/8): 1 the team id.
 */
public class LeaveTeamRequest extends RequestContext {

    public LeaveTeamRequest() {
        super(8, 8, new SparseValueMap());
    }

    public void setTeamId(String teamId) {
        getRequestReader().putString(1, teamId);
    }
}
