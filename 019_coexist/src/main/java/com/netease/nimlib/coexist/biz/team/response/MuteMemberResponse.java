/*
 * Decodes a reply whose body is one long and stores it as timeTag for getTimeTag. It logs that
 * value with the result code when a header is present.
 */
package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {8, 31}, command = "25")
public class MuteMemberResponse extends Response {
    // Holds 0 until unpackBody runs, since a long field defaults to 0.
    private long timeTag;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        // Read before the header check, so the value is set even when nothing gets logged.
        timeTag = input.readLong();

        PacketHeader request = getHeader();
        if (request != null) {
            NimLog.logLine("************ MuteMemberResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "timeTag = " + timeTag);
            NimLog.logLine("************ MuteMemberResponse end ****************");
        }

        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
