/*
 * Handles the reply to setting member black or white lists (service 24, command 115); the body is
 * left unread, and the result code is logged only when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 设置成员黑白名单
 */
@ResponseId(service = 24, command = "115")
public class QChatUpdateChannelCategoryBlackWhiteMembersHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryBlackWhiteMembersResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryBlackWhiteMembersResponse end" + " ****************");
        }
        // Always null; nothing is stored, so callers can rely only on the result code.
        return null;
    }
}
