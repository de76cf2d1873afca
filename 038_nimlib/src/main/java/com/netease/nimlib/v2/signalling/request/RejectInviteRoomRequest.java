/*
 * Converts reject-invite parameters into a Property through
 * SignallingProtocolTransfer.toRejectInvitePacket when the object is built. packRequest then puts
 * it in a new Pack, logs it with service 18 and command 8, and returns the Pack.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.v2.protocol.request.Request;
import com.netease.nimlib.v2.c.protocol.SignallingProtocolTransfer;

/**
 * 拒绝房间邀请结果
 */
public class RejectInviteRoomRequest extends Request {

    /**
     * The field is held for the object's lifetime, so packing the same request twice sends the
     * same Property instance both times.
     */
    private com.netease.nimlib.push.packet.property.Property content = null;

    public RejectInviteRoomRequest(V2NIMSignallingRejectInviteParams params) {
        content = SignallingProtocolTransfer.toRejectInvitePacket(params);
    }

    @Override
    public com.netease.nimlib.push.packet.pack.Pack packRequest() {
        com.netease.nimlib.push.packet.pack.Pack packet = new com.netease.nimlib.push.packet.pack.Pack();
        packet.put(content);

        NimLogger.logLine("************ V2RejectInviteRoomRequest begin ****************");
        NimLogger.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLogger.logLine("************ V2RejectInviteRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
