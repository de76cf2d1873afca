/*
 * Binds the base class request to service 0x15, command 6; fields and packing are inherited.
 */
package com.netease.nimlib.superteam.request;

public class TeamMuteRequest extends com.netease.nimlib.protocol.request.team.BaseTeamMuteRequest {
    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
