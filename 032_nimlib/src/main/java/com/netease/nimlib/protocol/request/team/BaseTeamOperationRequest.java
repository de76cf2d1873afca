package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks for a team's members changed after a time tag: the team id, then the tag. The two are kept
 * as the V2 team service's member fetch keeps them (1 the team id, 2 the tag), so that the reply's
 * handler reads either request.
 */
public abstract class BaseTeamOperationRequest extends RequestContext {

    public BaseTeamOperationRequest() {
        super(0, 0, new SparseValueMap());
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getTeamId()).putLong(getTimetag());
    }

    public String getTeamId() {
        return getRequestReader().getString(1);
    }

    public void setTeamId(String teamId) {
        getRequestReader().putString(1, teamId);
    }

    public long getTimetag() {
        return getRequestReader().getLong(2);
    }

    public void setTimetag(long timetag) {
        getRequestReader().putLong(2, timetag);
    }
}
