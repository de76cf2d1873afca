package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.ProtocolInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.RequestContext;
import com.netease.nimlib.coexist.push.packet.codec.Unpack;

/**
 * V2:AI数字人 - 聊天
 */
@ProtocolInfo(service = 29, command = "35")
public class AiAgentChatResponse extends AIResponse {

    /**
     * Reads nothing from the body. Only the result code is used here, and it is logged only when a
     * request context exists.
     */
    @Override
    public Unpack unpackBody(Unpack packet) throws Exception {

        RequestContext context = getRequestContext();
        if (context != null) {
            NimLog.logBanner("************ V2AiAgentChatResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ V2AiAgentChatResponse end ****************");
        }

        return null;
    }
}
