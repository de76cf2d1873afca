/*
 * Reuses the base class fields and packing under service 0x15. The command is picked from enable:
 * 21 when true, 22 when false.
 */
package com.netease.nimlib.superteam.request;

public class TeamAccessRequest extends com.netease.nimlib.protocol.request.team.BaseTeamAccessRequest {
    public TeamAccessRequest(String teamId, String accountId, String ps, boolean enable) {
        super(teamId, accountId, ps, enable);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return enable ? (byte) 21 : (byte) 22;
    }
}
