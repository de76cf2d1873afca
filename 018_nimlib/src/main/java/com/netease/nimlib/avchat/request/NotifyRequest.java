package com.netease.nimlib.avchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

public final class NotifyRequest extends Request {
    private String channelName;
    private String payload;
    private boolean sent;
    private boolean flag;

    public NotifyRequest(String name, boolean flag, String payload) {
        this.channelName = name;
        this.flag = flag;
        this.sent = false;
        this.payload = payload;
    }

    public final Pack buildPacket() {
        Pack packet = new Pack();
        packet.putString(this.channelName);
        Property data = new Property();
        // The boolean is stored as an int in the property, so true becomes 1 and false 0.
        data.putInt(1, this.flag ? 1 : 0);
        packet.putMarshallable(data);
        packet.putString(this.payload);
        return packet;
    }

    public final byte getServiceId() {
        return 9;
    }

    public final byte getCommandId() {
        return (byte) 14;
    }

    public final void markSent() {
        this.sent = true;
    }

    public final boolean isSent() {
        return this.sent;
    }
}
