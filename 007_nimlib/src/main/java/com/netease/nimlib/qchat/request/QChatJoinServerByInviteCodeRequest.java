package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 通过邀请码加入服务器
 */
public class QChatJoinServerByInviteCodeRequest extends BaseRequest {

    private final MessagePacket property;

    /**
     * The caller's packet is kept, not copied, so edits made to it before toPacket runs are sent.
     */
    public QChatJoinServerByInviteCodeRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatJoinServerByInviteCodeRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatJoinServerByInviteCodeRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 123 selects this request.
        return 123;
    }
}
