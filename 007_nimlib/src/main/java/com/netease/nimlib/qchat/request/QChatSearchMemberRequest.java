package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 服组成员搜索请求
 */
public class QChatSearchMemberRequest extends BaseRequest {

    private final MessagePacket property;

    public QChatSearchMemberRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // The property is written unchanged; the constructor keeps the caller's reference, so
        // edits made before this call are sent.
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatSearchMemberRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatSearchMemberRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 92 selects this request.
        return 92;
    }
}
