/*
 * Handles the reply to setting a category's black or white list (service 24, command 113); no body
 * data is read, and the result code is logged only when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 设置类目黑白名单
 */
@ResponseId(service = 24, command = "113")
public class QChatUpdateChannelCategoryBlackWhiteRolesHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryBlackWhiteRolesResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryBlackWhiteRolesResponse end" + " ****************");
        }
        // Always null; no state survives the call, leaving the result code as the only outcome.
        return null;
    }
}
