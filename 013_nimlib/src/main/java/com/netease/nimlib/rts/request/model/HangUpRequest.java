/*
 * Asks to end a session as service 11, command 8, packing only its id as one long. RtsEventHandler
 * sends it with a channel id when it refuses an incoming call or drops a reply to an already
 * handled NotifyRequest.
 */
package com.netease.nimlib.rts.request.model;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Packer;

public class HangUpRequest extends Request {

    private long sessionId;

    public HangUpRequest(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public Packer packRequest() {
        Packer packet = new Packer();
        packet.putLong(sessionId);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
