package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.ApplyJoinTeamRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's application to join a super team (21/20): the team id, then the
 * postscript.
 */
public class ApplyJoinSuperTeamRequest extends ApplyJoinTeamRequest {

    public ApplyJoinSuperTeamRequest(String teamId, String postscript) {
        super(teamId, postscript);
        setServiceId(21);
        setCommandId(20);
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getRequestReader().getString(1)).putString(getRequestReader().getString(2));
    }
}
