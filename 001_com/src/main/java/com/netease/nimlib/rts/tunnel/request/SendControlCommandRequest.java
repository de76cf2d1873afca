/*
 * Builds the service 11, command 10 request that sends a control message to the peer: the channel
 * id, a one-byte control type and a payload string.
 */
package com.netease.nimlib.rts.tunnel.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class SendControlCommandRequest extends BaseRequest {
    private long channelId;
    private byte controlType;
    private String payload;

    public SendControlCommandRequest(long channelId, byte controlType, String payload) {
        this.channelId = channelId;
        this.controlType = controlType;
        this.payload = payload;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The order is long, byte, string. ControlEvent decodes the incoming side in a different
        // order, with the channel id last.
        writer.writeLong(channelId);
        writer.writeByte(controlType);
        writer.writeString(payload);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
