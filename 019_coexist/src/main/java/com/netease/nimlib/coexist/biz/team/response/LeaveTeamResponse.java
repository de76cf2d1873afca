package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.pack.Unpack;

@CmdInfo(ids = {8, 31}, key = "8")
public class LeaveTeamResponse extends AIResponse {
    // No body follows the result code, so input is left unread and only the code is logged.
    @Override
    public Unpack parse(Unpack input) throws Exception {
        PacketHeader request = getRequest();
        if (request != null) {
            NimLog.logLine("************ LeaveTeamResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getCode());
            NimLog.logLine("************ LeaveTeamResponse end ****************");
        }

        return null;
    }
}
