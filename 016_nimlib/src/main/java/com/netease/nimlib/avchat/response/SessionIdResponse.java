/*
 * Decodes a reply for service 9, command 13, the ids that LiveChannelCreateRequest sends, by
 * reading one long as the session id.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * @desc livechannel response
 */
@ResponseId(service = 9, command = "13")
public class SessionIdResponse extends Response {
    private long sessionId;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        sessionId = packet.popLong();
        return null;
    }

    public long getSessionId() {
        return sessionId;
    }
}
