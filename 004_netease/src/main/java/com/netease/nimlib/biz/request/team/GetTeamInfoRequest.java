package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's fetch of a team's fields (8/14): 1 the team id. One fetched from the
 * cloud on purpose (a refresh) also tells the members changed when the team's member time tag moved.
 */
public class GetTeamInfoRequest extends RequestContext {

    private boolean fromCloud;

    public GetTeamInfoRequest() {
        super(8, 14, new SparseValueMap());
    }

    public void setTeamId(String teamId) {
        getRequestReader().putString(1, teamId);
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public boolean isRefresh() {
        return fromCloud;
    }
}
