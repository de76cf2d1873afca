package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.marshal.PacketReader;
import com.netease.nimlib.coexist.push.packet.pack.PackHelper;
import com.netease.nimlib.coexist.push.packet.pack.Unpack;

/**
 * Answers key 21 (0x15) under ids 8 and 31, that is 0x08 0x1F 0x15; the body holds a single
 * property set.
 */
@CmdInfo(ids = {8, 31}, key = "21")
public class InviteAcceptResponse extends AIResponse {
    private PacketReader tinfo;

    @Override
    public Unpack parse(Unpack input) throws Exception {
        // The property set is consumed even when there is no request header; only the log lines
        // depend on the header.
        tinfo = PackHelper.unpackProperty(input);

        PacketHeader request = getRequest();
        if (request != null) {
            NimLog.logLine("************ InviteAcceptResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getCode());
            NimLog.logProperty(request.getServiceId(), request.getCommandId(), "tinfo", tinfo);
            NimLog.logLine("************ InviteAcceptResponse end ****************");
        }

        return null;
    }

    public PacketReader getTinfo() {
        return tinfo;
    }
}
