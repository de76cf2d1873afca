package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Packer;

/**
 * Sends only the channel id, the permanent flag as 1 or 0 and the custom info. The channel id is
 * kept for getChannelId. Command 5; ChannelNoopResponse is registered for the reply.
 */
public final class ChannelJoinRequest extends Request {

    private Property params;

    // request
    private String channelId;

    public ChannelJoinRequest(String channelId, boolean permanent, String customInfo) {
        this.channelId = channelId;

        this.params = new Property();
        this.params.put(3, channelId);
        this.params.put(21, permanent ? 1 : 0);  // permanent
        this.params.put(20, customInfo);  // custom info
    }

    @Override
    public final byte getServiceId() {
        return 15;
    }

    @Override
    public final byte getCommandId() {
        return 5;
    }

    @Override
    public final Packer buildPacket() {
        Packer packet = new Packer();
        packet.put(params);
        return packet;
    }

    public final String getChannelId() {
        return channelId;
    }

}
