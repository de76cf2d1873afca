/*
 * Forwards a team id and the announce integer to the base request, sending it as service 0x15,
 * command 28.
 */
package com.netease.nimlib.superteam.request;

public class TeamStatusRequest extends com.netease.nimlib.protocol.request.team.BaseTeamStatusRequest {
    public TeamStatusRequest(String teamId, int announce) {
        super(teamId, announce);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 28;
    }
}
