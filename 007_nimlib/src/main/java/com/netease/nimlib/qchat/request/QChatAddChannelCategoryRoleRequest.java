package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

/**
 * 为频道分组添加身份组
 */
public class QChatAddChannelCategoryRoleRequest extends BaseRequest {

    private final MessagePacket property;

    /**
     * The caller fills every key of the property. This class adds nothing and sends it unchanged
     * as the only body.
     */
    public QChatAddChannelCategoryRoleRequest(MessagePacket property) {
        this.property = property;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 83;
    }

    public PacketWriter buildPacket() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatAddChannelCategoryRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatAddChannelCategoryRoleRequest end ****************");
        return packet;
    }
}
