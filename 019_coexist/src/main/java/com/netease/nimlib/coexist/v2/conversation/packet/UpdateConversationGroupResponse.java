/*
 * Decodes service 28, command 11 as one tag-keyed map describing a conversation group, logs it,
 * then converts it once into the group object that the getter returns.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationGroupImpl;

/**
 * V2:更新会话群组
 */
@ResponseId(service = 28, command = "11")
public class UpdateConversationGroupResponse extends Response {

    private ConversationGroupImpl groupResult;

    public UpdateConversationGroupResponse() {
    }

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // The map is logged before conversion, so its raw form reaches the log even if
        // ConversationGroupImpl.fromPacket throws.
        SparseValueMap property = VarIntCodec.readIntStringMap(packet);
        PacketHeader context = getHeader();
        if (context != null) {
            NimLog.logBanner("************ V2UpdateConversationGroupResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "property", property);
            NimLog.logBanner("************ V2UpdateConversationGroupResponse end ****************");
        }
        // Converted eagerly here, unlike the conversation responses, which convert inside their
        // getters; getGroupResult is null until unpackBody completes.
        this.groupResult = ConversationGroupImpl.fromPacket(property);

        return null;
    }

    public ConversationGroupImpl getGroupResult() {
        return groupResult;
    }

}
