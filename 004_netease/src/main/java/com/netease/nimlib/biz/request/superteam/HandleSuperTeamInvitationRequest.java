package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.HandleTeamInvitationRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's answer to an invitation to a super team, accepted (21/23) or rejected
 * (21/24): the team id, the inviter, then, with a no, the reason.
 */
public class HandleSuperTeamInvitationRequest extends HandleTeamInvitationRequest {

    public HandleSuperTeamInvitationRequest(String teamId, String invitorAccountId, String reason, boolean accept) {
        super(teamId, invitorAccountId, reason, accept);
        setServiceId(21);
        setCommandId(accept ? 23 : 24);
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putString(getRequestReader().getString(1)).putString(getRequestReader().getString(2));
        return accept ? writer : writer.putString(getRequestReader().getString(3));
    }
}
