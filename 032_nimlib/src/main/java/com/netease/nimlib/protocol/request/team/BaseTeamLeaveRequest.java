package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A team request that names the team alone (leaving it): its id. The id is kept as the V2 team
 * service's leave keeps it (1 the team id), so that the reply's handler reads either request.
 */
public abstract class BaseTeamLeaveRequest extends RequestContext {

    public BaseTeamLeaveRequest() {
        super(0, 0, new SparseValueMap());
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getTeamId());
    }

    public String getTeamId() {
        return getRequestReader().getString(1);
    }

    public void setTeamId(String teamId) {
        getRequestReader().putString(1, teamId);
    }
}
