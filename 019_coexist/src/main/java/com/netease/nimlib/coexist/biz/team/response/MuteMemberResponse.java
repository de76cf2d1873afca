package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.pack.Unpack;

@CmdInfo(ids = {8, 31}, key = "25")
public class MuteMemberResponse extends AIResponse {
    private long timeTag;

    @Override
    public Unpack parse(Unpack input) throws Exception {
        // The body is one long time tag; it is read before logging and kept for getTimeTag().
        timeTag = input.readLong();

        PacketHeader request = getRequest();
        // Without a request header the long is still consumed; only logging is skipped.
        if (request != null) {
            NimLog.logLine("************ MuteMemberResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getCode());
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "timeTag = " + timeTag);
            NimLog.logLine("************ MuteMemberResponse end ****************");
        }

        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
