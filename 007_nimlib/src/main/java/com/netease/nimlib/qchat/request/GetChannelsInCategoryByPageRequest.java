package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】分页获取频道分组下的频道
 */
public class GetChannelsInCategoryByPageRequest extends BaseRequest {
    private final MessagePacket property;

    /**
     * The caller builds the property. This request sends it unchanged as the whole body.
     */
    public GetChannelsInCategoryByPageRequest(MessagePacket property) {
        this.property = property;
    }


    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // No positional fields come first; all data is carried by the property's keys.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelsInCategoryByPageRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetChannelsInCategoryByPageRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        // Command 120 under service 24.
        return 120; // 0x78
    }
}
