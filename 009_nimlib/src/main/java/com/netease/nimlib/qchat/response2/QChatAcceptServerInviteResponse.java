/*
 * Handles the reply to accepting a server invite. The body is not read, and only the result code
 * is logged when a packet header is present.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 接受服务器邀请
 */
@ResponseId(service = 24, command = "37")
public class QChatAcceptServerInviteResponse extends Response {

    /**
     * Nothing is read from the reader; the result code is the only outcome.
     */
    public PackReader unpackBody(PackReader unpack) throws Exception {
        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatAcceptServerInviteResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ QChatAcceptServerInviteResponse end ****************");
        }

        // No body data is kept.
        return null;
    }
}
