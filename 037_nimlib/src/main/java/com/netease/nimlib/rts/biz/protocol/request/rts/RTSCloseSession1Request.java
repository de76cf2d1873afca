package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

/**
 * Closes a channel, and the body is only the channelId. The reply goes to RTSCommonResponse, which
 * is registered for "8".
 */
public class RTSCloseSession1Request extends Request {
    private long channelId;

    public RTSCloseSession1Request(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    @Override
    public Pack packRequest() {
        Pack pack = new Pack();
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
