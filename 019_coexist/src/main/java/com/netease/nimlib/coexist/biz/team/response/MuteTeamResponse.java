/*
 * Parses a reply with an empty body. unpackBody reads nothing from the stream, and its only effect
 * is to log the result code when the response has a header.
 */
package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {8, 31}, command = "32")
public class MuteTeamResponse extends Response {
    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        PacketHeader request = getHeader();
        // Without this check, calling getServiceId on a null header would throw a
        // NullPointerException.
        if (request != null) {
            NimLog.logLine("************ MuteTeamResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logLine("************ MuteTeamResponse end ****************");
        }

        return null;
    }
}
