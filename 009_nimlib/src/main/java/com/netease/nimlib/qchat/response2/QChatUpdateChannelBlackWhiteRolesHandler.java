/*
 * Handles the reply to setting a channel's role black or white list (service 24, command 54); the
 * body is not read, and the result code is logged only when a header is present.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpack;

/**
 * 设置频道黑白名单身份组黑白名单
 */
@ResponseID(service = 24, command = "54")
public class QChatUpdateChannelBlackWhiteRolesHandler extends Response {

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateChannelBlackWhiteRolesResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logLine("************ " + "QChatUpdateChannelBlackWhiteRolesResponse end" + " ****************");
        }
        // Always null; there is no field or getter, so the result code is the whole outcome.
        return null;
    }
}
