/*
 * Reject request for service 0x0f, command 0x08. Tags 3, 11 and 12 hold the channel, account and
 * request ids, tag 21 holds the offline flag as 1 or 0, and tag 20 holds custom info. All are
 * written without null checks when the object is built. Each packRequest call returns a fresh
 * Packer over the same Property.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.avsignalling.param.SignallingRequestParam;
import com.netease.nimlib.push.packet.marshal.Packer;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.rpc.request.BaseRequest;

public class ChannelRejectRequest extends BaseRequest {

    private Property packet;

    public ChannelRejectRequest(SignallingRequestParam para) {
        packet = new Property();
        packet.put(3, para.getChannelId());
        // accountId
        packet.put(11, para.getAccountId());
        // requestId
        packet.put(12, para.getRequestId());
        // offline
        packet.put(21, para.isOfflineEnable() ? 1 : 0);
        packet.put(20, para.getCustomInfo());
    }

    @Override
    public Packer packRequest() {
        Packer packer = new Packer();
        packer.put(packet);
        return packer;
    }

    @Override
    public byte getServiceId() {
        return 0x0f;
    }

    @Override
    public byte getCommandId() {
        return 0x08;
    }

}
