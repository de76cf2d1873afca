package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.HandleTeamJoinApplicationRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's answer to an application to join a super team, accepted (21/21) or
 * rejected (21/22): the team id, the applicant, then, with a no, the reason.
 */
public class HandleSuperTeamJoinApplicationRequest extends HandleTeamJoinApplicationRequest {

    public HandleSuperTeamJoinApplicationRequest(String teamId, String applicantAccountId, String reason, boolean accept) {
        super(teamId, applicantAccountId, reason, accept);
        setServiceId(21);
        setCommandId(accept ? 21 : 22);
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putString(getRequestReader().getString(1)).putString(getRequestReader().getString(2));
        return accept ? writer : writer.putString(getRequestReader().getString(3));
    }
}
