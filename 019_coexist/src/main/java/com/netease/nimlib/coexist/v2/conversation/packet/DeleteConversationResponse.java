package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.ProtocolInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.RequestContext;
import com.netease.nimlib.coexist.push.packet.codec.PropertyUnpacker;
import com.netease.nimlib.coexist.push.packet.codec.Unpack;
import com.netease.nimlib.coexist.push.packet.property.PacketReader;

/**
 * V2:删除会话
 */
@ProtocolInfo(service = 28, command = "2")
public class DeleteConversationResponse extends AIResponse {

    /**
     * Raw body property; null until unpackBody completes.
     */
    private PacketReader property;

    public DeleteConversationResponse() {
    }

    @Override
    public Unpack unpackBody(Unpack packet) throws Exception {
        PacketReader property = PropertyUnpacker.readProperty(packet);
        RequestContext context = getRequestContext();
        if (context != null) {
            NimLog.logBanner("************ V2DeleteConversationResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "property", property);
            NimLog.logBanner("************ V2DeleteConversationResponse end ****************");
        }

        // Assigned last, so the field stays null if reading or logging throws.
        this.property = property;
        return null;
    }
}
