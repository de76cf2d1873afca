package com.netease.nimlib.avchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;

public final class UidRequest extends Request {
    private long uid;

    public UidRequest(long uid) {
        this.uid = uid;
    }

    public final byte getServiceId() {
        return 9;
    }

    public final byte getCommandId() {
        return (byte) 6;
    }

    public final Pack buildPacket() {
        Pack pack = new Pack();
        // The body is exactly one long, with no channel name or type.
        pack.putLong(this.uid);
        return pack;
    }
}
