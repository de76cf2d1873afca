/*
 * Handles the reply to setting a channel's role black or white list (service 24, command 54); the
 * body is not read, and the result code is logged only when a header is present.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 设置频道黑白名单身份组黑白名单
 */
@ResponseId(service = 24, command = "54")
public class QChatUpdateChannelBlackWhiteRolesHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelBlackWhiteRolesResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdateChannelBlackWhiteRolesResponse end" + " ****************");
        }
        // Always null; there is no field or getter, so the result code is the whole outcome.
        return null;
    }
}
