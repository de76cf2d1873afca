/*
 * Forwards the team id, n and enabled to the base request. It always sends service 0x15, command
 * 31, whatever enabled is.
 */
package com.netease.nimlib.superteam.request;

public class TeamNotifyRequest extends com.netease.nimlib.protocol.request.team.BaseTeamNotifyRequest {
    public TeamNotifyRequest(String teamId, String n, boolean enabled) {
        super(teamId, n, enabled);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 31;
    }
}
