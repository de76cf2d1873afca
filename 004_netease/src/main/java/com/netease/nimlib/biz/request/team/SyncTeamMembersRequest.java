package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's fetch of a team's members changed since a time tag (8/19): 1 the team
 * id, 2 the time tag.
 */
public class SyncTeamMembersRequest extends RequestContext {

    public SyncTeamMembersRequest() {
        super(8, 19, new SparseValueMap());
    }

    public void setTeamId(String teamId) {
        getRequestReader().putString(1, teamId);
    }

    public void setTimetag(long timetag) {
        getRequestReader().putLong(2, timetag);
    }
}
