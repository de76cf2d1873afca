/*
 * Asks to close a channel by sending only its id as a long, with command CID_CLOSE_SESSION1; the
 * matching reply is handled by RTSCommonResponse under "8", which reads no body.
 */
package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

public class RTSCloseSession1Request extends BaseRequest {
    private long channelId;

    public RTSCloseSession1Request(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putLong(channelId);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return IRTSService.CommandId.CID_CLOSE_SESSION1;
    }
}
