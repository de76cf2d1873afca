package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.ProtocolInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.RequestContext;
import com.netease.nimlib.coexist.push.packet.codec.PropertyUnpacker;
import com.netease.nimlib.coexist.push.packet.codec.Unpack;
import com.netease.nimlib.coexist.push.packet.property.PacketReader;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationGroupImpl;

/**
 * V2:更新会话群组
 */
@ProtocolInfo(service = 28, command = "11")
public class UpdateConversationGroupResponse extends AIResponse {

    private ConversationGroupImpl groupResult;

    public UpdateConversationGroupResponse() {
    }

    @Override
    public Unpack unpackBody(Unpack packet) throws Exception {
        // The body is a single property block describing the updated group.
        PacketReader property = PropertyUnpacker.readProperty(packet);
        RequestContext context = getRequestContext();
        // Without a request context only the logging is skipped; the group is still parsed.
        if (context != null) {
            NimLog.logBanner("************ V2UpdateConversationGroupResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "property", property);
            NimLog.logBanner("************ V2UpdateConversationGroupResponse end ****************");
        }
        // Parsed after logging, so the raw property is already logged if building the group
        // throws.
        this.groupResult = ConversationGroupImpl.fromPacket(property);

        return null;
    }

    public ConversationGroupImpl getGroupResult() {
        return groupResult;
    }

}
