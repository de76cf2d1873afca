package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks for a team's members changed after a time tag: the team id, then the tag.
 */
public abstract class BaseTeamOperationRequest extends BaseRequest {

    private String teamId;

    private long timetag;

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(teamId).putLong(timetag);
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public long getTimetag() {
        return timetag;
    }

    public void setTimetag(long timetag) {
        this.timetag = timetag;
    }
}
