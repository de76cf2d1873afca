/*
 * Wraps cancel-invite parameters as a request. SignallingProtocolTransfer converts them into a
 * Property in the constructor, and packRequest puts that Property into a new Pack, logs it and
 * returns it.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.v2.protocol.request.Request;
import com.netease.nimlib.v2.c.protocol.SignallingProtocolTransfer;

/**
 * 取消邀请
 */
public class CancelInviteRoomRequest extends Request {

    /**
     * Assigned only in the constructor, from the transfer helper's result.
     */
    private com.netease.nimlib.push.packet.property.Property content = null;

    public CancelInviteRoomRequest(V2NIMSignallingCancelInviteParams params) {
        content = SignallingProtocolTransfer.toCancelInvitePacket(params);
    }

    @Override
    public com.netease.nimlib.push.packet.pack.Pack packRequest() {
        com.netease.nimlib.push.packet.pack.Pack packet = new com.netease.nimlib.push.packet.pack.Pack();
        packet.put(content);

        NimLogger.logLine("************ V2CancelInviteRoomRequest begin ****************");
        NimLogger.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLogger.logLine("************ V2CancelInviteRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        // Command 7 under service 18 identifies this request in the log output.
        return 7;
    }
}
