package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.LeaveTeamRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's leaving of a super team (21/7): the team id.
 */
public class LeaveSuperTeamRequest extends LeaveTeamRequest {

    public LeaveSuperTeamRequest() {
        setServiceId(21);
        setCommandId(7);
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getRequestReader().getString(1));
    }
}
