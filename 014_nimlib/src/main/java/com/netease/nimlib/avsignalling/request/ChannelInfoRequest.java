/*
 * Request for service 0x0f, command 0x09 built from a SignallingRequestParam. Channel id, account
 * id, request id, the offline flag as 1 or 0, and custom info go under tags 3, 11, 12, 21 and 20.
 * All five tags are written with no null checks, and packRequest wraps the prepared Property in a
 * new Packer.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.avsignalling.param.SignallingRequestParam;
import com.netease.nimlib.push.packet.marshal.Packer;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.rpc.request.BaseRequest;

public class ChannelInfoRequest extends BaseRequest {

    private Property packet;

    public ChannelInfoRequest(SignallingRequestParam para) {
        packet = new Property();
        packet.put(3, para.getChannelId());
        packet.put(11, para.getAccountId());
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
        return 0x09;
    }

}
