package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

/**
 * 更新服务器成员禁言状态请求
 */
public class QChatUpdateServerMemberBanRequest extends BaseRequest {

    private final MessagePacket property;

    /**
     * The property arrives already filled by the caller. It is sent unchanged as the whole body,
     * and no keys are added or checked here.
     */
    public QChatUpdateServerMemberBanRequest(MessagePacket property) {
        this.property = property;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 104;
    }

    public PacketWriter buildPacket() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatUpdateServerMemberBanRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdateServerMemberBanRequest end ****************");
        return packet;
    }
}
