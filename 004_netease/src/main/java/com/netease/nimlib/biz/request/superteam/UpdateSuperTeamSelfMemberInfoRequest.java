package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.UpdateSelfTeamMemberInfoRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's change of this account's own super team member fields (21/10), as the
 * team's.
 */
public class UpdateSuperTeamSelfMemberInfoRequest extends UpdateSelfTeamMemberInfoRequest {

    public UpdateSuperTeamSelfMemberInfoRequest(SparseValueMap property, SparseValueMap action) {
        super(property, action);
        setServiceId(21);
        setCommandId(10);
    }
}
