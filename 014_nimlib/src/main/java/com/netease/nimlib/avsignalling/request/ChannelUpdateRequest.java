/*
 * Update request for service 0x0f, command 0x07, with the same layout as the reject and info
 * requests. Channel, account and request ids go under tags 3, 11 and 12, the offline flag as 1 or
 * 0 under tag 21, and custom info under tag 20, all set unconditionally in the constructor.
 * packRequest only wraps that Property in a new Packer.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.avsignalling.param.SignallingRequestParam;
import com.netease.nimlib.push.packet.marshal.Packer;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.rpc.request.BaseRequest;

public class ChannelUpdateRequest extends BaseRequest {

    private Property packet;

    public ChannelUpdateRequest(SignallingRequestParam para) {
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
        return 0x07;
    }

}
