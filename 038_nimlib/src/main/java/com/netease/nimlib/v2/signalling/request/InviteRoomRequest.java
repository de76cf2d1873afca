/*
 * Turns invite parameters into a request packet. SignallingProtocolTransfer.toInvitePacket builds
 * the Property once in the constructor, and every packRequest call places that same Property into
 * a new Pack, logs it and returns the Pack.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.v2.protocol.request.Request;
import com.netease.nimlib.v2.c.protocol.SignallingProtocolTransfer;

/**
 * 邀请别的人加入房间
 */
public class InviteRoomRequest extends Request {

    private com.netease.nimlib.push.packet.property.Property content = null;

    public InviteRoomRequest(V2NIMSignallingInviteParams params) {
        content = SignallingProtocolTransfer.toInvitePacket(params);
    }

    @Override
    public com.netease.nimlib.push.packet.pack.Pack packRequest() {
        com.netease.nimlib.push.packet.pack.Pack packet = new com.netease.nimlib.push.packet.pack.Pack();
        packet.put(content);

        NimLogger.logLine("************ V2InviteRoomRequest begin ****************");
        NimLogger.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLogger.logLine("************ V2InviteRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        // Invite uses command 6, while the cancel, reject and accept requests for an invitation
        // use 7, 8 and 9 under the same service 18.
        return 6;
    }
}
