/*
 * Carries a typed control message for one session as service 11, command 10. packRequest writes
 * the session id as a long, the type as a single byte and the payload as a string, in that order.
 */
package com.netease.nimlib.rts.request.model;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Packer;

public class ControlRequest extends Request {

    private long sessionId;
    private byte type;
    private String payload;

    public ControlRequest(long sessionId, byte type, String payload) {
        this.sessionId = sessionId;
        this.type = type;
        this.payload = payload;
    }

    @Override
    public Packer packRequest() {
        Packer packet = new Packer();
        packet.putLong(sessionId);
        packet.putByte(type);
        packet.putString(payload);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
