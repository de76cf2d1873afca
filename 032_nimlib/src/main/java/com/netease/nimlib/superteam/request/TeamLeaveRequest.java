/*
 * Binds the base class request to service 0x15, command 7; fields and packing are inherited.
 */
package com.netease.nimlib.superteam.request;

public class TeamLeaveRequest extends com.netease.nimlib.protocol.request.team.BaseTeamLeaveRequest {
    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
