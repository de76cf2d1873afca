package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A team id and one more string (an application's note), in that order.
 */
public abstract class BaseTeamPairRequest extends BaseRequest {

    private final String teamId;

    private final String value;

    public BaseTeamPairRequest(String teamId, String value) {
        this.teamId = teamId;
        this.value = value;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(teamId).putString(value);
    }

    public String getTeamId() {
        return teamId;
    }
}
