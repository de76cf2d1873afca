package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's hand-over of a team (8/17): 1 the team id, 2 the new owner, 3 1 when
 * the owner leaves the team.
 */
public class TransferTeamOwnerRequest extends RequestContext {

    public TransferTeamOwnerRequest(String teamId, String accountId, boolean leave) {
        super(8, 17, new SparseValueMap());
        getRequestReader().putString(1, teamId);
        getRequestReader().putString(2, accountId);
        getRequestReader().putInt(3, leave ? 1 : 0);
    }
}
