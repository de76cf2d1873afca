/*
 * Builds the service 11, command 8 hang-up request, whose body is a single long id. The response
 * handler sends it itself when a cancelled call gets its reply or the SDK version check fails.
 */
package com.netease.nimlib.rts.tunnel.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class HangUpSessionRequest extends BaseRequest {
    private long channelId;

    public HangUpSessionRequest(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeLong(channelId);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
