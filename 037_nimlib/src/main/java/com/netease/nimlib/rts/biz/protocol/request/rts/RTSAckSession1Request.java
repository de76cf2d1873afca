/*
 * Builds the answer to an incoming call: packRequest writes the channel id as a long and then the
 * accept flag, sent on service 11 with command CID_RESPONSE_SESSION1.
 */
package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

public class RTSAckSession1Request extends BaseRequest {
    private long channelId;
    private boolean accept;

    public RTSAckSession1Request(long channelId, boolean accept) {
        this.channelId = channelId;
        this.accept = accept;
    }

    public long getChannelId() {
        return channelId;
    }

    public boolean isAccept() {
        return accept;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        // The body carries no field tags, so the order long-then-boolean is itself the format.
        pack.putLong(channelId);
        pack.putBoolean(accept);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return IRTSService.CommandId.CID_RESPONSE_SESSION1;
    }
}
