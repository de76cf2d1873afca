/*
 * Decodes service 28, command 2 as a single tag-keyed map, logs it under a banner, and keeps it in
 * a private field with no getter.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * V2:删除会话
 */
@ResponseId(service = 28, command = "2")
public class DeleteConversationResponse extends Response {

    private SparseValueMap property;

    public DeleteConversationResponse() {
    }

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Read into a local and assigned to the field only after logging, so if reading throws,
        // the field keeps its previous value.
        SparseValueMap property = VarIntCodec.readIntStringMap(packet);
        PacketHeader context = getHeader();
        if (context != null) {
            NimLog.logBanner("************ V2DeleteConversationResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "property", property);
            NimLog.logBanner("************ V2DeleteConversationResponse end ****************");
        }

        // Stored after the log block; nothing in this class reads it back.
        this.property = property;
        return null;
    }
}
