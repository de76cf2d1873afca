package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's answer to an application to join a team, accepted (8/15) or rejected (8/16): 1 the
 * team id, 2 the applicant, 3 the reason.
 */
public class HandleTeamJoinApplicationRequest extends RequestContext {

    protected final boolean accept;

    public HandleTeamJoinApplicationRequest(String teamId, String applicantAccountId, String reason, boolean accept) {
        super(8, accept ? 15 : 16, new SparseValueMap());
        this.accept = accept;
        getRequestReader().putString(1, teamId);
        getRequestReader().putString(2, applicantAccountId);
        if (reason != null) {
            getRequestReader().putString(3, reason);
        }
    }
}
