package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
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

        NimLog.logBanner("************ GetMessagesByTagsRequest begin ****************");
        NimLog.logProperty(getProtocolType(), getOpCode(), "property", property);
        NimLog.logBanner("************ GetMessagesByTagsRequest end ****************");

        return packet;
    }

    @Override
    public byte getOpCode() {
        return 36;
    }
}
