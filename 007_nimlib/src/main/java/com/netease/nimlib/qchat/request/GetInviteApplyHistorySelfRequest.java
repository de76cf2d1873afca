package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】分页获取自己的邀请申请历史
 */
public class GetInviteApplyHistorySelfRequest extends BaseRequest {
    private final MessagePacket property;

    /**
     * The caller builds the property. This class only wraps and sends it.
     */
    public GetInviteApplyHistorySelfRequest(MessagePacket property) {
        this.property = property;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // The body is this single property, with no fixed fields before it.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetInviteApplyHistorySelfRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetInviteApplyHistorySelfRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        // Command 125 under service 24; the per-server history request uses 124.
        return 125; // 0x7d
    }
}
