/*
 * Packs command 36 by writing a property map built by the caller as the entire body; the request
 * adds no fields of its own.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * TYPE:36
 */
public class GetMessagesByTagsRequest extends BaseRequest {

    /**
     * The map is kept by reference as passed in, so changes the caller makes before packing show
     * up in the packet.
     */
    private final SparseValueMap property;

    public GetMessagesByTagsRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {

        PackWriter packet = new PackWriter();

        packet.putProperty(property);

        NimLog.logBanner("************ GetMessagesByTagsRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ GetMessagesByTagsRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 36;
    }
}
