/*
 * Decodes service 28, command 5 into one tag-keyed conversation map, logs it, and converts it to a
 * conversation object when getConversation is called.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;

/**
 * V2:创建会话
 */
@ResponseId(service = 28, command = "5")
public class CreateConversationResponse extends Response {

    private SparseValueMap property;

    public CreateConversationResponse() {
    }

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // The whole body is read as this one map, kept raw for getConversation.
        property = VarIntCodec.readIntStringMap(packet);
        PacketHeader context = getHeader();
        // Logging is skipped when no header is attached, but the map is stored either way.
        if (context != null) {
            NimLog.logBanner("************ V2CreateConversationResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "property", property);
            NimLog.logBanner("************ V2CreateConversationResponse end ****************");
        }

        return null;
    }


    /**
     * The result comes from ConversationImpl.fromPacket, called anew on each call with the same
     * map; the map is null until unpackBody runs.
     */
    public ConversationImpl getConversation() {
        return ConversationImpl.fromPacket(property);
    }
}
