/*
 * Reads this reply's body, a single long, into timeTag, then logs the result code and that value
 * when a header is attached.
 */
package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 拒绝群邀请确认包(0x08 0x1F 0x16)
 */
@ResponseId(services = {8, 31}, command = "22")
public class InviteRejectResponse extends Response {
    private long timeTag;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        // The long is the only value read from the body, and it is read before the header check.
        // No further bytes are taken from the reader.
        timeTag = input.readLong();

        PacketHeader request = getHeader();
        // Without a header nothing is logged, but timeTag is still set.
        if (request != null) {
            NimLog.logLine("************ InviteRejectResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "timeTag = " + timeTag);
            NimLog.logLine("************ InviteRejectResponse end ****************");
        }

        return null;
    }
}
