package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's application to join a team (8/13): 1 the team id, 2 the postscript.
 */
public class ApplyJoinTeamRequest extends RequestContext {

    public ApplyJoinTeamRequest(String teamId, String postscript) {
        super(8, 13, new SparseValueMap());
        getRequestReader().putString(1, teamId);
        getRequestReader().putString(2, postscript);
    }
}
