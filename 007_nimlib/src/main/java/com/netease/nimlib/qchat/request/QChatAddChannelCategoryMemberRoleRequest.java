package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 添加频道分组成员身份组请求
 */
public class QChatAddChannelCategoryMemberRoleRequest extends BaseRequest {

    private final MessagePacket property;

    public QChatAddChannelCategoryMemberRoleRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // The property is written as passed in; the constructor keeps the caller's reference, not
        // a copy.
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatAddChannelCategoryMemberRoleRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatAddChannelCategoryMemberRoleRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 87 selects this request.
        return 87;
    }
}
