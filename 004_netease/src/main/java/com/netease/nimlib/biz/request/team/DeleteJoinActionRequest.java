package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's deletion of one cloud team join action (8/33): 1 the team id, 2 the
 * action's server id, 3 the team type.
 */
public class DeleteJoinActionRequest extends RequestContext {

    public DeleteJoinActionRequest(String serverId, int teamType, String teamId) {
        super(8, 33, new SparseValueMap());
        getRequestReader().putString(1, teamId);
        getRequestReader().putString(2, serverId);
        getRequestReader().putInt(3, teamType);
    }
}
