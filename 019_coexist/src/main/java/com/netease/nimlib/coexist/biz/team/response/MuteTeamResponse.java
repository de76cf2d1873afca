package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.pack.Unpack;

@CmdInfo(ids = {8, 31}, key = "32")
public class MuteTeamResponse extends AIResponse {
    // No body follows the result code, so nothing is read from input; only the code gets logged.
    @Override
    public Unpack parse(Unpack input) throws Exception {
        PacketHeader request = getRequest();
        if (request != null) {
            NimLog.logLine("************ MuteTeamResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getCode());
            NimLog.logLine("************ MuteTeamResponse end ****************");
        }

        return null;
    }
}
