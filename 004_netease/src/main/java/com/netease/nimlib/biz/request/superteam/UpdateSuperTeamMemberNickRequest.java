package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.UpdateTeamMemberNickRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's change of another super team member's nick (21/30), as the team's.
 */
public class UpdateSuperTeamMemberNickRequest extends UpdateTeamMemberNickRequest {

    public UpdateSuperTeamMemberNickRequest(SparseValueMap property) {
        super(property);
        setServiceId(21);
        setCommandId(30);
    }
}
