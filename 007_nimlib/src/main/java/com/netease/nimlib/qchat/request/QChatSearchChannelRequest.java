package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 频道搜索请求
 */
public class QChatSearchChannelRequest extends BaseRequest {

    private final MessagePacket property;

    public QChatSearchChannelRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // The whole request is this one property, written as passed in; the caller's reference is
        // kept, not copied.
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatSearchChannelRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatSearchChannelRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 93 selects this request.
        return 93;
    }
}
