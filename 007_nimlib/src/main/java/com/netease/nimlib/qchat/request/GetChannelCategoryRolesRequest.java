package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】 查询指定分组中的身份组配置
 */
public class GetChannelCategoryRolesRequest extends BaseRequest {
    private final MessagePacket property;

    /**
     * The property is built by the caller and passed through unchanged.
     */
    public GetChannelCategoryRolesRequest(MessagePacket property) {
        this.property = property;
    }


    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // The body holds only this property, so its keys decide what the server receives.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelCategoryRolesRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetChannelCategoryRolesRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        // Command 86 under service 24; the member-role variant of this query uses 90.
        return 86; // 0x56
    }
}
