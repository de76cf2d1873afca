/*
 * Packs join-room parameters. The constructor hands the mapping to
 * SignallingProtocolTransfer.toJoinPacket, and packRequest wraps the resulting Property in a new
 * Pack and logs it between begin and end banners before returning it.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.v2.protocol.request.Request;
import com.netease.nimlib.v2.c.protocol.SignallingProtocolTransfer;

/**
 * 通知服务器加入房间
 */
public class JoinRoomRequest extends Request {

    private com.netease.nimlib.push.packet.property.Property content = null;

    public JoinRoomRequest(V2NIMSignallingJoinParams params) {
        content = SignallingProtocolTransfer.toJoinPacket(params);
    }

    @Override
    public com.netease.nimlib.push.packet.pack.Pack packRequest() {
        com.netease.nimlib.push.packet.pack.Pack packet = new com.netease.nimlib.push.packet.pack.Pack();
        packet.put(content);

        // The banners bracket the property dump, so the fields logged for service 18, command 4
        // can be picked out from the surrounding log lines.
        NimLogger.logLine("************ V2JoinRoomRequest begin ****************");
        NimLogger.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLogger.logLine("************ V2JoinRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
