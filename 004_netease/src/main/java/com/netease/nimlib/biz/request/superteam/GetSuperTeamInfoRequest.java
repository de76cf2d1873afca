package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.GetTeamInfoRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's fetch of a super team's fields (21/9): the team id.
 */
public class GetSuperTeamInfoRequest extends GetTeamInfoRequest {

    public GetSuperTeamInfoRequest() {
        setServiceId(21);
        setCommandId(9);
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getRequestReader().getString(1));
    }
}
