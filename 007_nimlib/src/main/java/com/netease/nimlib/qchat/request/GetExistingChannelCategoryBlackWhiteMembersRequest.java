package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】 查询频道分组中已存在的黑白名单成员
 */
public class GetExistingChannelCategoryBlackWhiteMembersRequest extends BaseRequest {
    private final MessagePacket property;

    public GetExistingChannelCategoryBlackWhiteMembersRequest(MessagePacket property) {
        this.property = property;
    }


    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetExistingChannelCategoryBlackWhiteMembersRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetExistingChannelCategoryBlackWhiteMembersRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        return 118; // 0x76
    }
}
