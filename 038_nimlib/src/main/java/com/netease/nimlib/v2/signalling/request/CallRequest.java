/*
 * Builds the outgoing packet for a signalling call. The constructor converts the call parameters
 * into a Property via SignallingProtocolTransfer, and packRequest places it in a new Pack and logs
 * it between begin and end banners.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.v2.protocol.request.Request;
import com.netease.nimlib.v2.c.protocol.SignallingProtocolTransfer;

/**
 * 信令会话开始
 */
public class CallRequest extends Request {

    private com.netease.nimlib.push.packet.property.Property content = null;

    public CallRequest(V2NIMSignallingCallParams params) {
        content = SignallingProtocolTransfer.toCallPacket(params);
    }

    @Override
    public com.netease.nimlib.push.packet.pack.Pack packRequest() {
        com.netease.nimlib.push.packet.pack.Pack packet = new com.netease.nimlib.push.packet.pack.Pack();
        packet.put(content);

        NimLogger.logLine("************ V2CallRequest begin ****************");
        NimLogger.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLogger.logLine("************ V2CallRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        // Command id 16 pairs with the service id 18 that every request in this package returns,
        // and both values are passed to the property log so the dump can be matched to this
        // request.
        return 16;
    }
}
