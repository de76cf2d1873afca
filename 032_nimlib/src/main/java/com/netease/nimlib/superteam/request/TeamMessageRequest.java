/*
 * Passes the message, team id, account id, content, mute flag and ack to the base team message
 * request, with null as the last argument. The request is sent as service 0x15, command 17.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.session.IMMessageImpl;

public class TeamMessageRequest extends com.netease.nimlib.protocol.request.message.BaseTeamMessageRequest {
    public TeamMessageRequest(IMMessageImpl message, String teamId, String accountId, String content, boolean mute, String ack) {
        super(message, teamId, accountId, content, mute, ack, null);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }
}
