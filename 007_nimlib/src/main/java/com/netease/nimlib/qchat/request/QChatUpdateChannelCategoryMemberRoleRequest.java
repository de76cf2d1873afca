package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 频道分组下的成员身份组更新
 */
public class QChatUpdateChannelCategoryMemberRoleRequest extends BaseRequest {

    /**
     * Filled by the caller. This class only writes it and logs it, so every tag has to be set
     * before construction.
     */
    private final MessagePacket property;

    public QChatUpdateChannelCategoryMemberRoleRequest(MessagePacket property) {
        this.property = property;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.put(property);

        NimLog.printLine("************ QChatUpdateChannelCategoryMemberRoleRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandType(), "property", property);
        NimLog.printLine("************ QChatUpdateChannelCategoryMemberRoleRequest end ****************");

        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandType() {
        return 89;
    }
}
