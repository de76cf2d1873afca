/*
 * Passes two team ids to the base request in the given order and sends it as service 0x15, command
 * 20.
 */
package com.netease.nimlib.superteam.request;

public class TeamPairRequest extends com.netease.nimlib.protocol.request.team.BaseTeamPairRequest {
    public TeamPairRequest(String teamId1, String teamId2) {
        super(teamId1, teamId2);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 20;
    }
}
