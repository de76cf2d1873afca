package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】分页获取频道分组的黑白名单成员
 */
public class GetChannelCategoryBlackWhiteMembersByPageRequest extends BaseRequest {

    private final MessagePacket property;

    /**
     * The caller builds the whole property. This class adds no fields and sends it as given.
     */
    public GetChannelCategoryBlackWhiteMembersByPageRequest(MessagePacket property) {
        this.property = property;
    }


    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // The property is the entire body; no fixed fields come before it.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelCategoryBlackWhiteMembersByPageRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetChannelCategoryBlackWhiteMembersByPageRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        // Each request class here returns its own command under service 24; this one is 116.
        return 116; // 0x74
    }
}
