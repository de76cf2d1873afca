/*
 * Handles the reply to reporting that the app went to the background (service 24, command 21); the
 * body is never read, and the only work is logging the result code when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpack;

/**
 * 应用退后台状态上传回调
 */
@ResponseID(service = 24, command = "21")
public class QChatUpdateAppBackgroundHandler extends Response {

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateAppBackgroundResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logLine("************ " + "QChatUpdateAppBackgroundResponse end" + " ****************");
        }
        // Always null; the handler keeps no state and has no getter.
        return null;
    }
}
