package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.avsignalling.data.InviteParams;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Packer;

/**
 * Same field layout as ChannelStateRequest: the channel id, account id and request id under keys
 * 3, 11 and 12, and the permanent flag as 1 or 0. Service 15, command 8; ChannelNoopResponse is
 * registered for the reply.
 */
public final class ChannelLeaveRequest extends Request {

    private Property params;

    public ChannelLeaveRequest(InviteParams data) {
        this.params = new Property();
        this.params.put(3, data.getChannelId());
        this.params.put(11, data.getAccountId());
        this.params.put(12, data.getRequestId());

        this.params.put(21, data.isPermanent() ? 1 : 0);  // permanent
        this.params.put(20, data.getCustomInfo());  // custom info
    }

    @Override
    public final byte getServiceId() {
        return 15;
    }

    @Override
    public final byte getCommandId() {
        return 8;
    }

    @Override
    public final Packer buildPacket() {
        Packer packet = new Packer();
        packet.put(params);
        return packet;
    }

}
