/*
 * Builds the service 11, command 4 request that answers a call: the channel id followed by a
 * boolean, with enabled as passed to the constructor.
 */
package com.netease.nimlib.rts.tunnel.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AcceptRejectSessionRequest extends BaseRequest {
    private long channelId;
    private boolean enabled;

    public AcceptRejectSessionRequest(long channelId, boolean enabled) {
        this.channelId = channelId;
        this.enabled = enabled;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // Long then boolean; the receiver expects this order.
        writer.writeLong(channelId);
        writer.writeBoolean(enabled);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
