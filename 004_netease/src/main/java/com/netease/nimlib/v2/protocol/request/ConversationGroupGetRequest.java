package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;


/**
 * Fetches one conversation group (service 28, command 14, a number of this project's own): its
 * id.
 */
public class ConversationGroupGetRequest extends BaseRequest {

    private final String groupId;

    public ConversationGroupGetRequest(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.putString(groupId);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }
}
