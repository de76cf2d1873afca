package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A team request that names the team alone (fetching its info): its id.
 */
public abstract class BaseTeamQueryRequest extends BaseRequest {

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
