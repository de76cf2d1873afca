package com.netease.nimlib.protocol.request.message;

import com.netease.nimlib.biz.request.message.SendMessageRequest;

/**
 * Sends a team's message under the team service's own ids; the message sender sets the message.
 * The body is the message's property, as for a one-to-one message.
 */
public abstract class BaseTeamSyncRequest extends SendMessageRequest {

    @Override
    public abstract byte getServiceId();

    @Override
    public abstract byte getCommandId();
}
