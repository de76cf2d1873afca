package com.netease.nimlib.qchat.request;

import com.netease.nimlib.network.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.io.PacketWriter;

/**
 * 生成邀请码
 */
public class QChatGenerateInviteCodeRequest extends BaseRequest {

    /**
     * Caller-built property packet; this class adds no keys of its own.
     */
    private final MessagePacket property;

    public QChatGenerateInviteCodeRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // The property is the whole body and is written before logging.
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGenerateInviteCodeRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGenerateInviteCodeRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Command 122 under service 24.
        return 122;
    }
}
