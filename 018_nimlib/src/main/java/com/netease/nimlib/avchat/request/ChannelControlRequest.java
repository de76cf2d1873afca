package com.netease.nimlib.avchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;

public final class ChannelControlRequest extends Request {
    private String channelName;
    private byte mode;
    private long uid;
    private boolean flag;
    private String extra;

    public ChannelControlRequest(String name, byte mode, long uid, boolean flag, String extra) {
        this.channelName = name;
        this.mode = mode;
        this.uid = uid;
        this.flag = flag;
        this.extra = extra;
    }

    public final Pack buildPacket() {
        Pack pack = new Pack();
        // Pack fields carry no keys, so this write order is the wire order; note that uid goes
        // before mode, unlike the constructor's argument order.
        pack.putString(this.channelName);
        pack.putLong(this.uid);
        pack.putByte(this.mode);
        pack.putBoolean(this.flag);
        pack.putString(this.extra);
        return pack;
    }

    public final byte getServiceId() {
        return 9;
    }

    public final byte getCommandId() {
        return (byte) 4;
    }
}
