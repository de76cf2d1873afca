/*
 * Builds the packet that deletes a conversation group. packRequest writes only the group id string
 * into a new writer on each call, so the same instance can be packed again. The fixed service and
 * command ids route the packet.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;


/**
 * Deletes a conversation group (service 28, command 10): the group's id.
 */
public class DeleteConversationResponse extends BaseRequest {

    private final String groupId;

    public DeleteConversationResponse(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The id is written as given; a null id is not checked here.
        writer.putString(groupId);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
