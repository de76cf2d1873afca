/*
 * Writes a create request as a group map followed by a varint-prefixed list of conversation ids.
 * The order of the two parts is the wire layout, and the service and command ids tell the server
 * how to read it.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Creates a conversation group (service 28, command 9): the group's fields (2 name, 3 server
 * extension), then the conversations to put in it.
 */
public class ConversationGroupCreateRequest extends BaseRequest {

    private final String name;

    private final String serverExtension;

    private final List<String> conversationIds;

    /**
     * Keeps the caller's list reference and reads it only when packRequest runs.
     */
    public ConversationGroupCreateRequest(String name, String serverExtension, List<String> conversationIds) {
        this.name = name;
        this.serverExtension = serverExtension;
        this.conversationIds = conversationIds;
    }

    @Override
    public PackWriter packRequest() {
        // Only keys 2 and 3 are set. No group id is put here.
        SparseValueMap group = new SparseValueMap();
        group.put(2, name);
        group.put(3, serverExtension);
        // The group map must come before the collection. Reversing them changes how the bytes are
        // laid out.
        PackWriter writer = new PackWriter().put(group);
        VarIntCodec.writeCollection(writer, conversationIds);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
