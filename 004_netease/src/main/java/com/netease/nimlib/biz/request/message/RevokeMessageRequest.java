package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.protocol.request.message.BaseTeamMessageRequest;
import com.netease.nimlib.session.IMMessageImpl;

/**
 * Takes back a sent message (service 7, command 15): its session, sender, uuid, server id and
 * session type, and the postscript (6) the other side is told with the revoke.
 */
public class RevokeMessageRequest extends BaseTeamMessageRequest {

    public RevokeMessageRequest(IMMessageImpl message, String postscript) {
        super(message, postscript, null, null, true, null, null);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}
