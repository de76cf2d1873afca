/*
 * Packs the requested group ids as a single varint-coded collection under service 28, command 16,
 * with no group map or other field.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Fetches the conversation groups of the ids given (service 28, command 16, a number of this
 * project's own).
 */
public class ConversationGroupListByIdsRequest extends BaseRequest {

    private final List<String> groupIds;

    public ConversationGroupListByIdsRequest(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The collection is the whole body. Its encoding, including any count prefix, is left to
        // VarIntCodec.writeCollection.
        VarIntCodec.writeCollection(writer, groupIds);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
