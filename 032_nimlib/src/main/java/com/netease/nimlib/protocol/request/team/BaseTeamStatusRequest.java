package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Sets a team-wide mode: the team id, then the mode's value.
 */
public abstract class BaseTeamStatusRequest extends BaseRequest {

    private final String teamId;

    private final int value;

    public BaseTeamStatusRequest(String teamId, int value) {
        this.teamId = teamId;
        this.value = value;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(teamId).putInt(value);
    }

    public String getTeamId() {
        return teamId;
    }

    public int getValue() {
        return value;
    }
}
