/*
 * Passes a team id, an account list and enable to the base request under service 0x15. The command
 * is 26 when enable is true and 27 when it is false.
 */
package com.netease.nimlib.superteam.request;

import java.util.List;

public class TeamFlagRequest extends com.netease.nimlib.protocol.request.team.BaseTeamFlagRequest {
    public TeamFlagRequest(String teamId, List<String> accounts, boolean enable) {
        super(teamId, accounts, enable);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return enable ? (byte) 26 : (byte) 27;
    }
}
