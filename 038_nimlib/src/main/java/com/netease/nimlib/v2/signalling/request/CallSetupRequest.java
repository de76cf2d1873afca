/*
 * Packs call-setup parameters for sending. SignallingProtocolTransfer produces the Property once
 * in the constructor and it is kept in a field, so repeated packRequest calls put the same
 * Property instance into a new Pack each time.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.v2.protocol.request.Request;
import com.netease.nimlib.v2.c.protocol.SignallingProtocolTransfer;

/**
 * 建立呼叫
 */
public class CallSetupRequest extends Request {

    private com.netease.nimlib.push.packet.property.Property content = null;

    public CallSetupRequest(V2NIMSignallingCallSetupParams params) {
        content = SignallingProtocolTransfer.toCallSetupPacket(params);
    }

    @Override
    public com.netease.nimlib.push.packet.pack.Pack packRequest() {
        com.netease.nimlib.push.packet.pack.Pack packet = new com.netease.nimlib.push.packet.pack.Pack();
        packet.put(content);

        NimLogger.logLine("************ V2CallSetupRequest begin ****************");
        // The log calls getServiceId and getCommandId instead of repeating the numbers, so the
        // logged ids always match what this class reports, 18 and 17.
        NimLogger.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLogger.logLine("************ V2CallSetupRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }
}
