/*
 * Handles the reply to changing a server member's ban state (service 24, command 104); the body is
 * not read, and the result code is logged only when a header is present.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpack;

/**
 * 修改服务器成员封禁状态
 */
@ResponseID(service = 24, command = "104")
public class QChatUpdateServerMemberBanHandler extends Response {

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateServerMemberBanResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logLine("************ " + "QChatUpdateServerMemberBanResponse end" + " ****************");
        }
        // Always null; the handler keeps no fields, so callers rely on the result code.
        return null;
    }
}
