package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.ProtocolInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.RequestContext;
import com.netease.nimlib.coexist.push.packet.codec.PropertyUnpacker;
import com.netease.nimlib.coexist.push.packet.codec.Unpack;
import com.netease.nimlib.coexist.push.packet.property.PacketReader;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationImpl;

/**
 * V2:创建会话
 */
@ProtocolInfo(service = 28, command = "1")
public class CreateConversationAckResponse extends AIResponse {

    /**
     * Kept raw; the conversation is rebuilt from it on every getConversation call.
     */
    private PacketReader property;

    public CreateConversationAckResponse() {
    }

    /**
     * The body is a single property block for the conversation.
     */
    @Override
    public Unpack unpackBody(Unpack packet) throws Exception {
        property = PropertyUnpacker.readProperty(packet);
        RequestContext context = getRequestContext();
        if (context != null) {
            NimLog.logBanner("************ V2CreateConversationResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "property", property);
            NimLog.logBanner("************ V2CreateConversationResponse end ****************");
        }

        return null;
    }


    /**
     * Property is null until unpackBody has run.
     */
    public ConversationImpl getConversation() {
        return ConversationImpl.fromPacket(property);
    }
}
