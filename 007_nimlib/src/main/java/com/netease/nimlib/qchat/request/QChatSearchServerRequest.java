package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 服务器搜索
 */
public class QChatSearchServerRequest extends BaseRequest {

    private final MessagePacket property;

    public QChatSearchServerRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // The property is written unchanged; the caller's reference is kept, not copied.
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatSearchServerRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatSearchServerRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 91 selects this request.
        return 91;
    }
}
