/*
 * Handles the reply to setting member black or white lists (service 24, command 115); the body is
 * left unread, and the result code is logged only when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpack;

/**
 * 设置成员黑白名单
 */
@ResponseID(service = 24, command = "115")
public class QChatUpdateChannelCategoryBlackWhiteMembersHandler extends Response {

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateChannelCategoryBlackWhiteMembersResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logLine("************ " + "QChatUpdateChannelCategoryBlackWhiteMembersResponse end" + " ****************");
        }
        // Always null; nothing is stored, so callers can rely only on the result code.
        return null;
    }
}
