package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 9, command = "12")
public class ChannelStateResponse extends Response {
    private boolean flag;
    private byte status;
    private long sessionId;
    private byte type;
    private long uid;

    public final Unpack decode(Unpack unpack) throws Exception {
        // The two longs come first, then the type byte, the boolean and the status byte; reading
        // out of this order would misalign every later field.
        this.uid = unpack.popLong();
        this.sessionId = unpack.popLong();
        this.type = unpack.popByte();
        this.flag = unpack.popBoolean();
        this.status = unpack.popByte();
        return null;
    }

    public final long getUid() {
        return this.uid;
    }

    public final long getSessionId() {
        return this.sessionId;
    }

    public final byte getType() {
        return this.type;
    }

    public final boolean isFlag() {
        return this.flag;
    }

    public final byte getStatus() {
        return this.status;
    }
}
