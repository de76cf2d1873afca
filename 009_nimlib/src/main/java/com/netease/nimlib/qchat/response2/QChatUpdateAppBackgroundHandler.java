/*
 * Handles the reply to reporting that the app went to the background (service 24, command 21); the
 * body is never read, and the only work is logging the result code when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 应用退后台状态上传回调
 */
@ResponseId(service = 24, command = "21")
public class QChatUpdateAppBackgroundHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateAppBackgroundResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdateAppBackgroundResponse end" + " ****************");
        }
        // Always null; the handler keeps no state and has no getter.
        return null;
    }
}
