package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's request of dismissing a team (8/9): 1 the team id.
 */
public class DismissTeamRequest extends RequestContext {

    public DismissTeamRequest() {
        super(8, 9, new SparseValueMap());
    }

    public void setTeamId(String teamId) {
        getRequestReader().putString(1, teamId);
    }
}
