/*
 * Handles the reply for service 29, command 35 by reading nothing from the body and only writing
 * its result code to the log between two banner lines.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * V2:AI数字人 - 聊天
 */
@ResponseId(service = 29, command = "35")
public class AiAgentChatResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {

        PacketHeader context = getHeader();
        if (context != null) {
            NimLog.logBanner("************ V2AiAgentChatResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ V2AiAgentChatResponse end ****************");
        }

        // Returns null once logging is done; the body bytes are left unread, and the class keeps
        // no fields of its own.
        return null;
    }
}
