package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Packer;

/**
 * Sends only key 3, the channel id, and builds the Property anew on each buildPacket call. Command
 * 2, whose reply ChannelInfoResponse parses together with its members.
 */
public final class ChannelInfoRequest extends Request {

    private String channelId;

    public ChannelInfoRequest(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public final byte getServiceId() {
        return 15;
    }

    @Override
    public final byte getCommandId() {
        return 2;
    }

    @Override
    public final Packer buildPacket() {
        Property params = new Property();
        params.put(3, channelId);

        Packer packet = new Packer();
        packet.put(params);
        return packet;
    }

    public final String getChannelId() {
        return channelId;
    }

}
