/*
 * Handles the reply to changing a server member's ban state (service 24, command 104); the body is
 * not read, and the result code is logged only when a header is present.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 修改服务器成员封禁状态
 */
@ResponseId(service = 24, command = "104")
public class QChatUpdateServerMemberBanHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateServerMemberBanResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdateServerMemberBanResponse end" + " ****************");
        }
        // Always null; the handler keeps no fields, so callers rely on the result code.
        return null;
    }
}
