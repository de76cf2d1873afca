/*
 * Packs an add-to-group request as the group id string followed by the varint-coded list of
 * conversation ids. This is the same layout as ConversationGroupRemoveResponse, but under command
 * 12.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Adds conversations to a group (service 28, command 12, a number of this project's own): the
 * group's id, then the conversations.
 */
public class ConversationIdRequest extends BaseRequest {

    private final String groupId;

    private final List<String> conversationIds;

    public ConversationIdRequest(String groupId, List<String> conversationIds) {
        this.groupId = groupId;
        this.conversationIds = conversationIds;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The group id is written as a plain string, not inside a map, and it must precede the
        // collection.
        writer.putString(groupId);
        // The conversation list is packed exactly as given, so duplicates or an empty list pass
        // through unchanged.
        VarIntCodec.writeCollection(writer, conversationIds);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 12;
    }
}
