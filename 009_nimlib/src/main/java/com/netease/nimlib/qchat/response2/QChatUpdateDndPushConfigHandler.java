/*
 * Handles the reply to setting the do-not-disturb push configuration (service 24, command 29); the
 * body is never read, and the result code is logged only when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 设置消息免打扰配置
 */
@ResponseId(service = 24, command = "29")
public class QChatUpdateDndPushConfigHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateDndPushConfigResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdateDndPushConfigResponse end" + " ****************");
        }
        // Always null; the handler stores nothing and offers no getter.
        return null;
    }
}
