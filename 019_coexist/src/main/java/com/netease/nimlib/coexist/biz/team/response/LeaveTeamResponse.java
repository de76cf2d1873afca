/*
 * Handles a reply whose body has nothing to decode. unpackBody takes no bytes from the reader and
 * only logs the result code, and only when a header is attached.
 */
package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {8, 31}, command = "8")
public class LeaveTeamResponse extends Response {
    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        PacketHeader request = getHeader();
        // A missing header only skips the log; the response is still handled the same way.
        if (request != null) {
            NimLog.logLine("************ LeaveTeamResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logLine("************ LeaveTeamResponse end ****************");
        }

        return null;
    }
}
