package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】分页获取一个服务器的邀请申请历史
 */
public class GetInviteApplyHistoryByServerRequest extends BaseRequest {
    private final MessagePacket property;

    /**
     * The caller supplies the full property, including any paging keys. Nothing is added here.
     */
    public GetInviteApplyHistoryByServerRequest(MessagePacket property) {
        this.property = property;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // The property is the whole body.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetInviteApplyHistoryByServerRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetInviteApplyHistoryByServerRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        // Command 124 under service 24; the per-user history request uses 125.
        return 124; // 0x7c
    }
}
