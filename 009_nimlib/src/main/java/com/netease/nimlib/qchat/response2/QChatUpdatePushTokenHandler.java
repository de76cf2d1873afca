/*
 * Handles the reply to updating the push token (service 24, command 20); nothing is read from the
 * body, and the result code is logged only when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpack;

/**
 * 更新Push Token
 */
@ResponseID(service = 24, command = "20")
public class QChatUpdatePushTokenHandler extends Response {

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdatePushTokenResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logLine("************ " + "QChatUpdatePushTokenResponse end" + " ****************");
        }
        // Always null; no state is kept, so only the result code reports the outcome.
        return null;
    }
}
