/*
 * Handles the reply to setting a channel's member black or white list (service 24, command 56);
 * nothing is read from the body, and the result code is logged only when a header is present.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 设置频道成员黑白名单
 */
@ResponseId(service = 24, command = "56")
public class QChatUpdateChannelBlackWhiteMembersHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelBlackWhiteMembersResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdateChannelBlackWhiteMembersResponse end" + " ****************");
        }
        // Always null; no state is kept, so callers have only the result code to go on.
        return null;
    }
}
