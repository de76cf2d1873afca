package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】 查询指定分组中的成员身份组配置
 */
public class GetChannelCategoryMemberRolesRequest extends BaseRequest {
    private final MessagePacket property;

    /**
     * The caller supplies every field. Nothing is added or checked here.
     */
    public GetChannelCategoryMemberRolesRequest(MessagePacket property) {
        this.property = property;
    }


    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // The property is written as the only content of the body.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelCategoryMemberRolesRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetChannelCategoryMemberRolesRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        // Command 90 under service 24; the role-only variant of this query uses 86.
        return 90; // 0x5a
    }
}
