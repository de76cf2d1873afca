/*
 * Reuses the base class fields and packing under service 0x15. The command is picked from enable:
 * 23 when true, 24 when false.
 */
package com.netease.nimlib.superteam.request;

public class TeamAccessToggleRequest extends com.netease.nimlib.protocol.request.team.BaseTeamAccessToggleRequest {
    public TeamAccessToggleRequest(String teamId, String accountId, String ps, boolean enable) {
        super(teamId, accountId, ps, enable);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return enable ? (byte) 23 : (byte) 24;
    }
}
