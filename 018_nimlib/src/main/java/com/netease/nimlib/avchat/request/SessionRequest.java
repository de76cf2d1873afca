package com.netease.nimlib.avchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;

public final class SessionRequest extends Request {
    private long sessionId;
    private byte type;

    public SessionRequest(long sessionId, byte type) {
        this.sessionId = sessionId;
        this.type = type;
    }

    public final Pack buildPacket() {
        Pack pack = new Pack();
        // The long precedes the byte on the wire, so swapping these two writes changes the body
        // layout.
        pack.putLong(this.sessionId);
        pack.putByte(this.type);
        return pack;
    }

    public final byte getServiceId() {
        return 9;
    }

    public final byte getCommandId() {
        return (byte) 8;
    }
}
