/*
 * Turns accept-invite parameters into a Property once, when the object is built, through
 * SignallingProtocolTransfer. Each packRequest call then wraps that Property in a fresh Pack and
 * logs it under service id 18 and command id 9.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.v2.protocol.request.Request;
import com.netease.nimlib.v2.c.protocol.SignallingProtocolTransfer;

/**
 * 接受房间邀请结果
 */
public class AcceptInviteRoomRequest extends Request {

    private com.netease.nimlib.push.packet.property.Property content = null;

    public AcceptInviteRoomRequest(V2NIMSignallingAcceptInviteParams params) {
        // All field mapping is left to the transfer helper, and this class adds nothing to the
        // Property it returns.
        content = SignallingProtocolTransfer.toAcceptInvitePacket(params);
    }

    @Override
    public com.netease.nimlib.push.packet.pack.Pack packRequest() {
        com.netease.nimlib.push.packet.pack.Pack packet = new com.netease.nimlib.push.packet.pack.Pack();
        packet.put(content);

        NimLogger.logLine("************ V2AcceptInviteRoomRequest begin ****************");
        NimLogger.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLogger.logLine("************ V2AcceptInviteRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
