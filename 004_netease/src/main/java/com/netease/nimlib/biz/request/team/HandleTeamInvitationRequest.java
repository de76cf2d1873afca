package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's answer to an invitation to a team, accepted (8/21) or rejected (8/22): 1 the team
 * id, 2 the inviter, 3 the reason.
 */
public class HandleTeamInvitationRequest extends RequestContext {

    protected final boolean accept;

    public HandleTeamInvitationRequest(String teamId, String invitorAccountId, String reason, boolean accept) {
        super(8, accept ? 21 : 22, new SparseValueMap());
        this.accept = accept;
        getRequestReader().putString(1, teamId);
        getRequestReader().putString(2, invitorAccountId);
        if (reason != null) {
            getRequestReader().putString(3, reason);
        }
    }
}
