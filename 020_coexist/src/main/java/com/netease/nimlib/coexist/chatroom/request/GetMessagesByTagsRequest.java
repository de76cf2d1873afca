package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.coexist.log.NimLogger;
import com.netease.nimlib.coexist.push.packet.builder.PacketWrapper;
import com.netease.nimlib.coexist.push.packet.data.PacketData;

/**
 * TYPE:36
 */
public class GetMessagesByTagsRequest extends BaseRequest {

    private final PacketData property;

    /**
     * The property is built by the caller and sent as is. This request adds no fields of its own.
     */
    public GetMessagesByTagsRequest(PacketData property) {
        this.property = property;
    }

    @Override
    public PacketWrapper buildPacket() {

        PacketWrapper packet = new PacketWrapper();

        packet.putProperty(property);

        NimLogger.logBanner("************ GetMessagesByTagsRequest begin ****************");
        NimLogger.logProperty(getProtocolType(), getOpCode(), "property", property);
        NimLogger.logBanner("************ GetMessagesByTagsRequest end ****************");

        return packet;
    }

    @Override
    public byte getOpCode() {
        return 36;
    }
}
