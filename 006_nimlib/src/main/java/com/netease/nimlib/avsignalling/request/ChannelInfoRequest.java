package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Sends only key 3, the channel id, and builds the SparseValueMap anew on each buildPacket call. Command
 * 2, whose reply ChannelInfoResponse parses together with its members.
 */
public final class ChannelInfoRequest extends BaseRequest {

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
    public final PackWriter packRequest() {
        SparseValueMap params = new SparseValueMap();
        params.put(3, channelId);

        PackWriter packet = new PackWriter();
        packet.put(params);
        return packet;
    }

    public final String getChannelId() {
        return channelId;
    }

}
