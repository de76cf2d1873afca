package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.pack.Unpack;

/**
 * 拒绝群邀请确认包(0x08 0x1F 0x16)
 */
@CmdInfo(ids = {8, 31}, key = "22")
public class InviteRejectResponse extends AIResponse {
    private long timeTag;

    @Override
    public Unpack parse(Unpack input) throws Exception {
        // The body is one long time tag, read before logging so the log can show it.
        timeTag = input.readLong();

        PacketHeader request = getRequest();
        // Without a request header the long is still consumed; only the log lines are skipped.
        if (request != null) {
            NimLog.logLine("************ InviteRejectResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getCode());
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "timeTag = " + timeTag);
            NimLog.logLine("************ InviteRejectResponse end ****************");
        }

        return null;
    }
}
