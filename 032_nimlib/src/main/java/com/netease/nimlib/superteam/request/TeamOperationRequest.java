/*
 * Binds the base class request to service 0x15, command 13; fields and packing are inherited.
 */
package com.netease.nimlib.superteam.request;

public class TeamOperationRequest extends com.netease.nimlib.protocol.request.team.BaseTeamOperationRequest {
    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
