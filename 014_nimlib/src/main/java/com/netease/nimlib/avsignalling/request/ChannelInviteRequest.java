/*
 * Invite request for service 0x0f, command 0x06 built from a SignallingRequestParam. Channel id,
 * account id, request id, custom info and the offline flag as 1 or 0 go under tags 3, 11, 12, 20
 * and 21, with no null checks.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.avsignalling.param.SignallingRequestParam;
import com.netease.nimlib.push.packet.marshal.Packer;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.rpc.request.BaseRequest;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

public class ChannelInviteRequest extends BaseRequest {

    private Property packet;

    public ChannelInviteRequest(SignallingRequestParam para) {
        packet = new Property();
        packet.put(3, para.getChannelId());
        packet.put(11, para.getAccountId());
        packet.put(12, para.getRequestId());
        packet.put(20, para.getCustomInfo());
        packet.put(21, para.isOfflineEnable() ? 1 : 0);

        SignallingPushConfig config = para.getPushConfig();
        // Push settings are added only when a config is set. Tag 13 holds needPush as 1 or 0, and
        // tags 14 to 16 hold title, content and payload. Unlike CallRequest, no badge flag is
        // written under tag 17.
        if (config != null) {
            packet.put(13, config.needPush() ? 1 : 0);
            packet.put(14, config.getPushTitle());
            packet.put(15, config.getPushContent());
            packet.put(16, config.getPushPayload());
        }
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
        return 0x06;
    }

}
