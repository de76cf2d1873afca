package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A team request that names the team alone (leaving it): its id.
 */
public abstract class BaseTeamLeaveRequest extends BaseRequest {

    private String teamId;

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(teamId);
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
