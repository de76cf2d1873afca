/*
 * Handles the reply to setting a channel's member black or white list (service 24, command 56);
 * nothing is read from the body, and the result code is logged only when a header is present.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpack;

/**
 * 设置频道成员黑白名单
 */
@ResponseID(service = 24, command = "56")
public class QChatUpdateChannelBlackWhiteMembersHandler extends Response {

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateChannelBlackWhiteMembersResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logLine("************ " + "QChatUpdateChannelBlackWhiteMembersResponse end" + " ****************");
        }
        // Always null; no state is kept, so callers have only the result code to go on.
        return null;
    }
}
