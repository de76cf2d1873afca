/*
 * Handles the reply to updating the push token (service 24, command 20); nothing is read from the
 * body, and the result code is logged only when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 更新Push Token
 */
@ResponseId(service = 24, command = "20")
public class QChatUpdatePushTokenHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdatePushTokenResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdatePushTokenResponse end" + " ****************");
        }
        // Always null; no state is kept, so only the result code reports the outcome.
        return null;
    }
}
