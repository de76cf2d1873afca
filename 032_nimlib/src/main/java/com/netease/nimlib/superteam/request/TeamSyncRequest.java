/*
 * Binds the base class request to service 0x15, command 2; fields and packing are inherited.
 */
package com.netease.nimlib.superteam.request;

public class TeamSyncRequest extends com.netease.nimlib.protocol.request.message.BaseTeamSyncRequest {
    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
