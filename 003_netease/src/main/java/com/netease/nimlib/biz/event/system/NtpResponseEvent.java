package com.netease.nimlib.biz.event.system;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply to the time request: the server's time in ms.
 */
@ResponseId(service = 6, command = "23")
public class NtpResponseEvent extends Response {

    private long serverTime;

    public NtpResponseEvent() {
    }

    /**
     * A reply that did not come (timed out, no link), with the code in the header.
     */
    public NtpResponseEvent(PacketHeader header) {
        super(header);
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        serverTime = reader.readLong();
        return null;
    }

    public long getServerTime() {
        return serverTime;
    }
}
