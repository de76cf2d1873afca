/*
 * Handles the reply to setting the do-not-disturb push configuration (service 24, command 29); the
 * body is never read, and the result code is logged only when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpack;

/**
 * 设置消息免打扰配置
 */
@ResponseID(service = 24, command = "29")
public class QChatUpdateDndPushConfigHandler extends Response {

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateDndPushConfigResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logLine("************ " + "QChatUpdateDndPushConfigResponse end" + " ****************");
        }
        // Always null; the handler stores nothing and offers no getter.
        return null;
    }
}
