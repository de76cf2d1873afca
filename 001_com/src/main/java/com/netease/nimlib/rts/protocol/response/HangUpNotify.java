package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.protocol.response.AttachmentType;
import com.netease.nimlib.protocol.response.ProtocolInfo;
import com.netease.nimlib.push.packet.stream.PackReader;

@ProtocolInfo(serviceId = 11, commandIds = "13")
public class HangUpNotify extends AttachmentType {
    private long channelId;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // Only the channel id is read; the handler forwards this notify without a session.
        channelId = reader.readLong();
        return null;
    }
}
